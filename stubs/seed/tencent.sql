-- Stand-in data: WeChat / Tencent partner configs pointing at the stand-ins on 127.0.0.1:18090.
-- The app ids, secrets, merchant pay keys and partner secrets match stubs/data/wechat.json.
REPLACE INTO yb_tencent_config (id, organ_code, organ_name, partner_secret, partner_id, tencent_url, app_id,
    app_secret, merchant_no, tencent_org_codg, channel, city_code, pay_key) VALUES
(1, '360ZFB', '测试医院', 'TcSecret360ZFB0Test0123456789ab', 'partner360zfb', 'http://127.0.0.1:18090/tencent/',
 'wx3f6a1c0e5b7d9a20', '7c1e4b9a2d5f8e0361a7b4c9d2e5f803', '1900000360', 'H36010000001', 'CHN0360', '360100',
 'Wx360ZFBPayKey0Test0123456789abc'),
(2, '130188', '测试专科医院', 'TcSecret130188Test0123456789abc', 'partner130188', 'http://127.0.0.1:18090/tencent/',
 'wx8d2b5e7f1a4c6e93', 'e94b1c7d3a6f0b2854c9e1a7d3f6b092', '1900000188', 'H13010000188', 'CHN0188', '130100',
 'Wx130188PayKey0Test0123456789abc');
