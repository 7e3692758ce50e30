-- Stand-in data: organ configs that point every platform address at the stand-ins on 127.0.0.1:18090.
-- The SM2 keys are test keys made for the stand-ins: private_key is the hospital's, public_key is the
-- mobile stand-in's (its private half is in stubs/data/mobile.json).
REPLACE INTO yb_config (id, organ_code, organ_name, city_code, insurance_code, org_app_id, org_chnl_crtf_cod,
    yb_url, yb_gs_url, move_url, app_id, app_secret, public_key, private_key, gz_url) VALUES
(1, '360ZFB', '测试医院', '360100', 'H36010000001', 'ORGAPP0001', 'CHNLCRTF0001',
 'http://127.0.0.1:18090/national', 'http://127.0.0.1:18090/national-gs', 'http://127.0.0.1:18090/mobile/',
 'HOSPAPP202612160001', 'Sec3tKey4MobilePay01',
 'BDGWhOjOIZf83SPqzM3pWPbm8W5h0JCsqPux3YgkX58lKzsXw4Rw/3agXVwIrhM9oJemZuoiNh6ZIji8q319nR8=',
 'aoUJ4gyok3Iu3i7nj0doQXGUcf65GlYge7be/clRkhs=', 'http://127.0.0.1:18090/gz/order'),
(2, '130188', '测试专科医院', '130100', 'H13010000188', 'ORGAPP0188', 'CHNLCRTF0188',
 'http://127.0.0.1:18090/national', 'http://127.0.0.1:18090/national-gs', 'http://127.0.0.1:18090/mobile/',
 'HOSPAPP202612160001', 'Sec3tKey4MobilePay01',
 'BDGWhOjOIZf83SPqzM3pWPbm8W5h0JCsqPux3YgkX58lKzsXw4Rw/3agXVwIrhM9oJemZuoiNh6ZIji8q319nR8=',
 'aoUJ4gyok3Iu3i7nj0doQXGUcf65GlYge7be/clRkhs=', 'http://127.0.0.1:18090/gz/order'),
(3, '130213', '测试独立接口医院', '130200', 'H13020000213', 'ORGAPP0213', 'CHNLCRTF0213',
 'http://127.0.0.1:18090/national', 'http://127.0.0.1:18090/national-gs', 'http://127.0.0.1:18090/mobile/',
 'HOSPAPP202612160001', 'Sec3tKey4MobilePay01',
 'BDGWhOjOIZf83SPqzM3pWPbm8W5h0JCsqPux3YgkX58lKzsXw4Rw/3agXVwIrhM9oJemZuoiNh6ZIji8q319nR8=',
 'aoUJ4gyok3Iu3i7nj0doQXGUcf65GlYge7be/clRkhs=', 'http://127.0.0.1:18090/gz/order');
