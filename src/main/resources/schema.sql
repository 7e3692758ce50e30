CREATE TABLE IF NOT EXISTS yb_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    organ_code VARCHAR(64),
    organ_name VARCHAR(128),
    city_code VARCHAR(32),
    insurance_code VARCHAR(64),
    org_app_id VARCHAR(128),
    org_chnl_crtf_cod VARCHAR(255),
    yb_url VARCHAR(255),
    yb_gs_url VARCHAR(255),
    move_url VARCHAR(255),
    app_id VARCHAR(128),
    app_secret VARCHAR(255),
    public_key TEXT,
    private_key TEXT,
    gz_url VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS yb_ali_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    organ_code VARCHAR(64),
    organ_name VARCHAR(128),
    app_id VARCHAR(128),
    private_key TEXT,
    ali_public_key TEXT,
    biztype VARCHAR(64),
    ali_org_codg VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS yb_tencent_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    organ_code VARCHAR(64),
    organ_name VARCHAR(128),
    partner_secret VARCHAR(255),
    partner_id VARCHAR(128),
    tencent_url VARCHAR(255),
    app_id VARCHAR(128),
    app_secret VARCHAR(255),
    merchant_no VARCHAR(64),
    tencent_org_codg VARCHAR(64),
    channel VARCHAR(64),
    city_code VARCHAR(32),
    pay_key VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS med_doctor_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    med_name VARCHAR(64),
    med_code VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS yb_drug_data (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    drug_code VARCHAR(64),
    drug_name VARCHAR(255),
    yb_drug_code VARCHAR(128)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS auth_no (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    organ_code VARCHAR(64),
    auth_no VARCHAR(255),
    pay_auth_no VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS yb_user_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    organ_code VARCHAR(64),
    id_no VARCHAR(64),
    psn_no VARCHAR(64),
    user_name VARCHAR(64),
    insutype VARCHAR(16),
    insuplc_admdvs VARCHAR(16),
    insuinfo TEXT,
    INDEX idx_id_no (id_no)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS yb_registration (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    organ_code VARCHAR(64),
    psn_no VARCHAR(64),
    psn_name VARCHAR(64),
    mdtrt_id VARCHAR(64),
    ipt_otp_no VARCHAR(64),
    insutype VARCHAR(16),
    begntime VARCHAR(32)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS yb_move_upload_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    organ_code VARCHAR(64),
    org_codg VARCHAR(64),
    med_org_ord VARCHAR(64),
    insu_code VARCHAR(16),
    psn_no VARCHAR(64),
    insutype VARCHAR(16),
    mdtrt_id VARCHAR(64),
    id_no VARCHAR(64),
    id_type VARCHAR(8),
    user_name VARCHAR(64),
    medfee_sumamt VARCHAR(32),
    pay_ord_id VARCHAR(64),
    pay_token VARCHAR(128),
    INDEX idx_med_org_ord (med_org_ord)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS yb_pay_medical_order (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    order_state VARCHAR(8),
    organ_code VARCHAR(64),
    pay_ord_id VARCHAR(64),
    pay_token VARCHAR(128),
    mdtrt_id VARCHAR(64),
    INDEX idx_pay_ord_id (pay_ord_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS ali_pay_create_order (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    organ_code VARCHAR(64),
    out_trade_no VARCHAR(64),
    total_amount VARCHAR(32),
    bill_no VARCHAR(64),
    order_state VARCHAR(8),
    order_body TEXT,
    INDEX idx_bill_no (bill_no),
    INDEX idx_out_trade_no (out_trade_no)
) DEFAULT CHARSET = utf8mb4;
