-- Stand-in data of the HIS: a local doctor row (the fallback when the cloud HIS lacks a doctor) and the
-- drug mapping that medicalInsurancePaymentNew reads.
REPLACE INTO med_doctor_info (id, med_name, med_code) VALUES (1, '陈静', 'D130100000401');
REPLACE INTO yb_drug_data (id, drug_code, drug_name, yb_drug_code) VALUES
(1, 'H0001', '阿莫西林胶囊', 'XJ01CAA040E001010101445'),
(2, 'H0002', '布洛芬缓释胶囊', 'XM01AEB011E003010101445');
