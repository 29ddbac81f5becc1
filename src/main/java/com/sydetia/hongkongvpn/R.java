package com.sydetia.hongkongvpn;

public final class R {
  private R() {}

  public static final class drawable {
    public static int advertisements = 2131165306;

    public static int app_background = 2131165307;

    public static int app_icon = 2131165308;

    public static int background01 = 2131165311;

    public static int background02 = 2131165312;

    public static int background03 = 2131165313;

    public static int background04 = 2131165314;

    public static int background05 = 2131165315;

    public static int background06 = 2131165316;

    public static int background07 = 2131165317;

    public static int background08 = 2131165318;

    public static int background09 = 2131165319;

    public static int background10 = 2131165320;

    public static int background11 = 2131165321;

    public static int background12 = 2131165322;

    public static int background13 = 2131165323;

    public static int background14 = 2131165324;

    public static int background15 = 2131165325;

    public static int background16 = 2131165326;

    public static int background17 = 2131165327;

    public static int background18 = 2131165328;

    public static int background19 = 2131165329;

    public static int background20 = 2131165330;

    public static int background21 = 2131165331;

    public static int background22 = 2131165332;

    public static int background23 = 2131165333;

    public static int background24 = 2131165334;

    public static int background25 = 2131165335;

    public static int flag___ = 2131165368;

    public static int flag_ad = 2131165369;

    public static int flag_ae = 2131165370;

    public static int flag_af = 2131165371;

    public static int flag_ag = 2131165372;

    public static int flag_ai = 2131165373;

    public static int flag_al = 2131165374;

    public static int flag_am = 2131165375;

    public static int flag_an = 2131165376;

    public static int flag_ao = 2131165377;

    public static int flag_aq = 2131165378;

    public static int flag_ar = 2131165379;

    public static int flag_as = 2131165380;

    public static int flag_at = 2131165381;

    public static int flag_au = 2131165382;

    public static int flag_aw = 2131165383;

    public static int flag_ax = 2131165384;

    public static int flag_az = 2131165385;

    public static int flag_ba = 2131165386;

    public static int flag_bb = 2131165387;

    public static int flag_bd = 2131165388;

    public static int flag_be = 2131165389;

    public static int flag_bf = 2131165390;

    public static int flag_bg = 2131165391;

    public static int flag_bh = 2131165392;

    public static int flag_bi = 2131165393;

    public static int flag_bj = 2131165394;

    public static int flag_bl = 2131165395;

    public static int flag_bm = 2131165396;

    public static int flag_bn = 2131165397;

    public static int flag_bo = 2131165398;

    public static int flag_bq = 2131165399;

    public static int flag_br = 2131165400;

    public static int flag_bs = 2131165401;

    public static int flag_bt = 2131165402;

    public static int flag_bv = 2131165403;

    public static int flag_bw = 2131165404;

    public static int flag_by = 2131165405;

    public static int flag_bz = 2131165406;

    public static int flag_ca = 2131165407;

    public static int flag_cc = 2131165408;

    public static int flag_cd = 2131165409;

    public static int flag_cf = 2131165410;

    public static int flag_cg = 2131165411;

    public static int flag_ch = 2131165412;

    public static int flag_ci = 2131165413;

    public static int flag_ck = 2131165414;

    public static int flag_cl = 2131165415;

    public static int flag_cm = 2131165416;

    public static int flag_cn = 2131165417;

    public static int flag_co = 2131165418;

    public static int flag_cr = 2131165419;

    public static int flag_cu = 2131165420;

    public static int flag_cv = 2131165421;

    public static int flag_cw = 2131165422;

    public static int flag_cx = 2131165423;

    public static int flag_cy = 2131165424;

    public static int flag_cz = 2131165425;

    public static int flag_de = 2131165426;

    public static int flag_dj = 2131165427;

    public static int flag_dk = 2131165428;

    public static int flag_dm = 2131165429;

    public static int flag_do = 2131165430;

    public static int flag_dz = 2131165431;

    public static int flag_ec = 2131165432;

    public static int flag_ee = 2131165433;

    public static int flag_eg = 2131165434;

    public static int flag_eh = 2131165435;

    public static int flag_er = 2131165436;

    public static int flag_es = 2131165437;

    public static int flag_et = 2131165438;

    public static int flag_eu = 2131165439;

    public static int flag_fi = 2131165440;

    public static int flag_fj = 2131165441;

    public static int flag_fk = 2131165442;

    public static int flag_fm = 2131165443;

    public static int flag_fo = 2131165444;

    public static int flag_fr = 2131165445;

    public static int flag_fx = 2131165446;

    public static int flag_ga = 2131165447;

    public static int flag_gb = 2131165448;

    public static int flag_gd = 2131165449;

    public static int flag_ge = 2131165450;

    public static int flag_gf = 2131165451;

    public static int flag_gg = 2131165452;

    public static int flag_gh = 2131165453;

    public static int flag_gi = 2131165454;

    public static int flag_gl = 2131165455;

    public static int flag_gm = 2131165456;

    public static int flag_gn = 2131165457;

    public static int flag_gp = 2131165458;

    public static int flag_gq = 2131165459;

    public static int flag_gr = 2131165460;

    public static int flag_gs = 2131165461;

    public static int flag_gt = 2131165462;

    public static int flag_gu = 2131165463;

    public static int flag_gw = 2131165464;

    public static int flag_gy = 2131165465;

    public static int flag_hk = 2131165466;

    public static int flag_hm = 2131165467;

    public static int flag_hn = 2131165468;

    public static int flag_hr = 2131165469;

    public static int flag_ht = 2131165470;

    public static int flag_hu = 2131165471;

    public static int flag_id = 2131165472;

    public static int flag_ie = 2131165473;

    public static int flag_il = 2131165474;

    public static int flag_im = 2131165475;

    public static int flag_in = 2131165476;

    public static int flag_io = 2131165477;

    public static int flag_iq = 2131165478;

    public static int flag_ir = 2131165479;

    public static int flag_is = 2131165480;

    public static int flag_it = 2131165481;

    public static int flag_je = 2131165482;

    public static int flag_jm = 2131165483;

    public static int flag_jo = 2131165484;

    public static int flag_jp = 2131165485;

    public static int flag_ke = 2131165486;

    public static int flag_kg = 2131165487;

    public static int flag_kh = 2131165488;

    public static int flag_ki = 2131165489;

    public static int flag_km = 2131165490;

    public static int flag_kn = 2131165491;

    public static int flag_kp = 2131165492;

    public static int flag_kr = 2131165493;

    public static int flag_kw = 2131165494;

    public static int flag_ky = 2131165495;

    public static int flag_kz = 2131165496;

    public static int flag_la = 2131165497;

    public static int flag_lb = 2131165498;

    public static int flag_lc = 2131165499;

    public static int flag_li = 2131165500;

    public static int flag_lk = 2131165501;

    public static int flag_lr = 2131165502;

    public static int flag_ls = 2131165503;

    public static int flag_lt = 2131165504;

    public static int flag_lu = 2131165505;

    public static int flag_lv = 2131165506;

    public static int flag_ly = 2131165507;

    public static int flag_ma = 2131165508;

    public static int flag_mc = 2131165509;

    public static int flag_md = 2131165510;

    public static int flag_me = 2131165511;

    public static int flag_mf = 2131165512;

    public static int flag_mg = 2131165513;

    public static int flag_mh = 2131165514;

    public static int flag_mk = 2131165515;

    public static int flag_ml = 2131165516;

    public static int flag_mm = 2131165517;

    public static int flag_mn = 2131165518;

    public static int flag_mo = 2131165519;

    public static int flag_mp = 2131165520;

    public static int flag_mq = 2131165521;

    public static int flag_mr = 2131165522;

    public static int flag_ms = 2131165523;

    public static int flag_mt = 2131165524;

    public static int flag_mu = 2131165525;

    public static int flag_mv = 2131165526;

    public static int flag_mw = 2131165527;

    public static int flag_mx = 2131165528;

    public static int flag_my = 2131165529;

    public static int flag_mz = 2131165530;

    public static int flag_na = 2131165531;

    public static int flag_nc = 2131165532;

    public static int flag_ne = 2131165533;

    public static int flag_nf = 2131165534;

    public static int flag_ng = 2131165535;

    public static int flag_ni = 2131165536;

    public static int flag_nl = 2131165537;

    public static int flag_no = 2131165538;

    public static int flag_np = 2131165539;

    public static int flag_nr = 2131165540;

    public static int flag_nu = 2131165541;

    public static int flag_nz = 2131165542;

    public static int flag_om = 2131165543;

    public static int flag_pa = 2131165544;

    public static int flag_pe = 2131165545;

    public static int flag_pf = 2131165546;

    public static int flag_pg = 2131165547;

    public static int flag_ph = 2131165548;

    public static int flag_pk = 2131165549;

    public static int flag_pl = 2131165550;

    public static int flag_pm = 2131165551;

    public static int flag_pn = 2131165552;

    public static int flag_pr = 2131165553;

    public static int flag_ps = 2131165554;

    public static int flag_pt = 2131165555;

    public static int flag_pw = 2131165556;

    public static int flag_py = 2131165557;

    public static int flag_qa = 2131165558;

    public static int flag_re = 2131165559;

    public static int flag_ro = 2131165560;

    public static int flag_rs = 2131165561;

    public static int flag_ru = 2131165562;

    public static int flag_rw = 2131165563;

    public static int flag_sa = 2131165564;

    public static int flag_sb = 2131165565;

    public static int flag_sc = 2131165566;

    public static int flag_sd = 2131165567;

    public static int flag_se = 2131165568;

    public static int flag_sg = 2131165569;

    public static int flag_sh = 2131165570;

    public static int flag_si = 2131165571;

    public static int flag_sj = 2131165572;

    public static int flag_sk = 2131165573;

    public static int flag_sl = 2131165574;

    public static int flag_sm = 2131165575;

    public static int flag_sn = 2131165576;

    public static int flag_so = 2131165577;

    public static int flag_sr = 2131165578;

    public static int flag_ss = 2131165579;

    public static int flag_st = 2131165580;

    public static int flag_sv = 2131165581;

    public static int flag_sx = 2131165582;

    public static int flag_sy = 2131165583;

    public static int flag_sz = 2131165584;

    public static int flag_tc = 2131165585;

    public static int flag_td = 2131165586;

    public static int flag_tf = 2131165587;

    public static int flag_tg = 2131165588;

    public static int flag_th = 2131165589;

    public static int flag_tj = 2131165590;

    public static int flag_tk = 2131165591;

    public static int flag_tl = 2131165592;

    public static int flag_tm = 2131165593;

    public static int flag_tn = 2131165594;

    public static int flag_to = 2131165595;

    public static int flag_tr = 2131165596;

    public static int flag_tt = 2131165597;

    public static int flag_tv = 2131165598;

    public static int flag_tw = 2131165599;

    public static int flag_tz = 2131165600;

    public static int flag_ua = 2131165601;

    public static int flag_ug = 2131165602;

    public static int flag_um = 2131165603;

    public static int flag_us = 2131165604;

    public static int flag_uy = 2131165605;

    public static int flag_uz = 2131165606;

    public static int flag_va = 2131165607;

    public static int flag_vc = 2131165608;

    public static int flag_ve = 2131165609;

    public static int flag_vg = 2131165610;

    public static int flag_vi = 2131165611;

    public static int flag_vn = 2131165612;

    public static int flag_vu = 2131165613;

    public static int flag_wf = 2131165614;

    public static int flag_ws = 2131165615;

    public static int flag_xk = 2131165616;

    public static int flag_ye = 2131165617;

    public static int flag_yt = 2131165618;

    public static int flag_za = 2131165619;

    public static int flag_zm = 2131165620;

    public static int flag_zw = 2131165621;

    public static int ic_123_24dp = 2131165624;

    public static int ic_add_24dp = 2131165625;

    public static int ic_ads_click_24dp = 2131165626;

    public static int ic_alt_route_24dp = 2131165627;

    public static int ic_android_24dp = 2131165628;

    public static int ic_app_registration_24dp = 2131165629;

    public static int ic_arrow_back_ios_new_24dp = 2131165631;

    public static int ic_article_person_24dp = 2131165633;

    public static int ic_barcode_24dp = 2131165634;

    public static int ic_build_24dp = 2131165635;

    public static int ic_cancel_24dp = 2131165642;

    public static int ic_close_small_24dp = 2131165645;

    public static int ic_data_loss_prevention_24dp = 2131165646;

    public static int ic_database_search_24dp = 2131165647;

    public static int ic_database_upload_24dp = 2131165648;

    public static int ic_delete_24dp = 2131165649;

    public static int ic_download_24dp = 2131165650;

    public static int ic_ear_sound_24dp = 2131165651;

    public static int ic_edit_square_24dp = 2131165652;

    public static int ic_exit_to_app_24dp = 2131165653;

    public static int ic_filter_1_24dp = 2131165656;

    public static int ic_filter_2_24dp = 2131165657;

    public static int ic_filter_3_24dp = 2131165658;

    public static int ic_filter_4_24dp = 2131165659;

    public static int ic_filter_5_24dp = 2131165660;

    public static int ic_filter_list_24dp = 2131165661;

    public static int ic_format_list_bulleted_24dp = 2131165662;

    public static int ic_genetics_24dp = 2131165663;

    public static int ic_globe_location_pin_24dp = 2131165664;

    public static int ic_help_24dp = 2131165665;

    public static int ic_history_24dp = 2131165666;

    public static int ic_home_storage_gear_24dp = 2131165667;

    public static int ic_host_24dp = 2131165668;

    public static int ic_key_off_24dp = 2131165669;

    public static int ic_list_alt_check_24dp = 2131165671;

    public static int ic_list_arrow_24dp = 2131165672;

    public static int ic_memory_24dp = 2131165676;

    public static int ic_menu_24dp = 2131165677;

    public static int ic_menu_close_clear_cancel = 2131165678;

    public static int ic_menu_pause = 2131165679;

    public static int ic_menu_play = 2131165680;

    public static int ic_more_time_24dp = 2131165681;

    public static int ic_more_vert_24dp = 2131165682;

    public static int ic_network_ping_24dp = 2131165688;

    public static int ic_open_in_new_24dp = 2131165689;

    public static int ic_person_pin_circle_24dp = 2131165690;

    public static int ic_rate_review_24dp = 2131165691;

    public static int ic_rocket_launch_24dp = 2131165692;

    public static int ic_route_24dp_f0f0f0 = 2131165693;

    public static int ic_search_24dp = 2131165694;

    public static int ic_select_all_24dp = 2131165696;

    public static int ic_share_24dp = 2131165697;

    public static int ic_shuffle_24dp = 2131165698;

    public static int ic_signature_24dp = 2131165699;

    public static int ic_sort_by_alpha_24dp = 2131165700;

    public static int ic_stairs_2_24dp = 2131165701;

    public static int ic_support_agent_24dp = 2131165702;

    public static int ic_timer_play_24dp = 2131165703;

    public static int ic_vertical_align_top_24dp = 2131165704;

    public static int ic_vpn_lock_24dp = 2131165705;

    public static int appicon = 2131165952;

    public static int custom_dialog = 2131165953;

    private drawable() {}
  }

  public static final class id {
    public static int ad_advertiser = 2131296327;

    public static int ad_body = 2131296328;

    public static int ad_call_to_action = 2131296329;

    public static int ad_headline = 2131296330;

    public static int ad_icon = 2131296331;

    public static int ad_media = 2131296332;

    public static int ad_price = 2131296333;

    public static int ad_star_rating = 2131296334;

    public static int ad_store = 2131296335;

    public static int action_listall = 2131296512;

    public static int action_liststd = 2131296513;

    public static int action_manual = 2131296514;

    public static int action_reset = 2131296515;

    public static int action_search = 2131296516;

    public static int appicon = 2131296517;

    public static int appname = 2131296518;

    public static int apppackage = 2131296519;

    public static int button = 2131296520;

    public static int dns1 = 2131296521;

    public static int dns2 = 2131296522;

    public static int imageViewLogo = 2131296523;

    public static int latency = 2131296524;

    public static int listView = 2131296525;

    public static int provider = 2131296526;

    public static int toolbarApps = 2131296527;

    public static int toolbarDns = 2131296528;

    private id() {}
  }

  public static final class layout {
    public static int ad_unified_full = 2131492892;

    public static int ad_unified_full_is = 2131492893;

    public static int ad_unified_standard = 2131492894;

    public static int launchvpn = 2131492920;

    public static int activity_applications = 2131493120;

    public static int activity_dns = 2131493121;

    public static int activity_loading = 2131493122;

    public static int listview_applications = 2131493123;

    public static int listview_dns_list = 2131493124;

    public static int listview_servers = 2131493125;

    public static int support_simple_spinner_dropdown_item = 2131493126;

    private layout() {}
  }

  public static final class plurals {
    public static int days_left = 2131689472;

    public static int hours_left = 2131689473;

    public static int months_left = 2131689474;

    private plurals() {}
  }

  public static final class style {
    public static int Theme_AppTheme = 2131886795;

    public static int Widget_AppCompat_Spinner_Underlined = 2131887104;

    private style() {}
  }

  public static final class xml {
    public static int data_extraction_rules = 2132017153;

    public static int network_security_config = 2132017160;

    private xml() {}
  }

  public static final class color {
    public static int bg_splash = 2131034147;

    public static int ic_launcher_background = 2131034227;

    public static int colorAccent = 2131034368;

    public static int colorMaster5 = 2131034369;

    public static int colorMaster15 = 2131034370;

    private color() {}
  }

  public static final class font {
    public static int jetbrains_mono_nl = 2131230720;

    private font() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_foreground = 2131623937;

    public static int ic_launcher_round = 2131623938;

    private mipmap() {}
  }

  public static final class string {
    public static int abi_mismatch = 2131820571;

    public static int all_app_prompt = 2131820572;

    public static int allowed_vpn_apps_info = 2131820573;

    public static int amappopenads = 2131820574;

    public static int ambanneradsa = 2131820575;

    public static int ambanneradsb = 2131820576;

    public static int aminteradsa = 2131820577;

    public static int aminteradsb = 2131820578;

    public static int amnativeadsa = 2131820579;

    public static int amnativeadsb = 2131820580;

    public static int amrewardads = 2131820581;

    public static int amrinterads = 2131820582;

    public static int app_no_longer_exists = 2131820587;

    public static int appname = 2131820589;

    public static int auth_username = 2131820590;

    public static int bf_cbc_requires_legacy = 2131820591;

    public static int bits_per_second = 2131820592;

    public static int building_configration = 2131820604;

    public static int built_by = 2131820605;

    public static int cancel_connection = 2131820613;

    public static int cannotparsecert = 2131820614;

    public static int config_error_found = 2131820639;

    public static int crtext_requested = 2131820642;

    public static int custom_route_format_error = 2131820643;

    public static int debug_build = 2131820644;

    public static int deprecated_tls_remote = 2131820647;

    public static int disallowed_vpn_apps_info = 2131820648;

    public static int dns_add_error = 2131820650;

    public static int dns_server_info = 2131820651;

    public static int dnsserver_ignore_port = 2131820652;

    public static int error = 2131820654;

    public static int error_extapp_sign = 2131820656;

    public static int error_orbot_and_proxy_options = 2131820658;

    public static int error_rsa_sign = 2131820659;

    public static int gbits_per_second = 2131820667;

    public static int getproxy_error = 2131820668;

    public static int ignore_multicast_route = 2131820671;

    public static int ignore_vpn_start_request = 2131820672;

    public static int ip_add_error = 2131820675;

    public static int ip_looks_like_subnet = 2131820676;

    public static int ip_not_cidr = 2131820677;

    public static int ipv4_format_error = 2131820678;

    public static int ironsource = 2131820679;

    public static int isbanneradsa = 2131820680;

    public static int isbanneradsb = 2131820681;

    public static int isinteradsa = 2131820682;

    public static int isinteradsb = 2131820683;

    public static int isnativeads = 2131820684;

    public static int isrewardads = 2131820685;

    public static int jelly_keystore_alphanumeric_bug = 2131820687;

    public static int kbits_per_second = 2131820688;

    public static int keyChainAccessError = 2131820689;

    public static int keychain_access = 2131820690;

    public static int keychain_nocacert = 2131820691;

    public static int last_openvpn_tun_config = 2131820692;

    public static int local_ip_info = 2131820693;

    public static int mbits_per_second = 2131820806;

    public static int minidump_generated = 2131820807;

    public static int missing_certificates = 2131820808;

    public static int missing_tlsauth = 2131820809;

    public static int mobile_info = 2131820810;

    public static int netstatus = 2131820889;

    public static int no_allowed_app = 2131820890;

    public static int no_ca_cert_selected = 2131820891;

    public static int no_error_found = 2131820892;

    public static int no_keystore_cert_selected = 2131820893;

    public static int no_orbotfound = 2131820894;

    public static int no_vpn_support_image = 2131820895;

    public static int notifcation_title = 2131820898;

    public static int notifcation_title_notconnect = 2131820899;

    public static int nought_alwayson_warning = 2131820903;

    public static int official_build = 2131820904;

    public static int official_o2build = 2131820905;

    public static int opentun_no_ipaddr = 2131820914;

    public static int openurl_requested = 2131820915;

    public static int openvpn3_nostatickeys = 2131820916;

    public static int openvpn3_pkcs12 = 2131820917;

    public static int openvpn3_socksproxy = 2131820918;

    public static int openvpn_channel_description_error = 2131820919;

    public static int openvpn_channel_name_error = 2131820920;

    public static int openvpn_notification_disconnected_error = 2131820921;

    public static int password = 2131820922;

    public static int pauseVPN = 2131820928;

    public static int pdnsd_conf = 2131820929;

    public static int permission_icon_app = 2131820930;

    public static int permission_requested = 2131820931;

    public static int permission_revoked = 2131820932;

    public static int pkcs12_file_encryption_key = 2131820933;

    public static int private_key_password = 2131820935;

    public static int prompt = 2131820936;

    public static int proxy_info = 2131820937;

    public static int pw_request_dialog_prompt = 2131820938;

    public static int pw_request_dialog_title = 2131820939;

    public static int remote_no_server_selected = 2131820942;

    public static int remote_trust = 2131820943;

    public static int remote_warning = 2131820944;

    public static int reread_log = 2131820945;

    public static int resumevpn = 2131820946;

    public static int route_not_cidr = 2131820947;

    public static int route_not_netip = 2131820948;

    public static int route_rejected = 2131820949;

    public static int routes_debug = 2131820950;

    public static int routes_info_excl = 2131820951;

    public static int routes_info_incl = 2131820952;

    public static int save_password = 2131820960;

    public static int screen_nopersistenttun = 2131820961;

    public static int screenoff_pause = 2131820962;

    public static int service_restarted = 2131820968;

    public static int session_ipv4string = 2131820969;

    public static int session_ipv6string = 2131820970;

    public static int shortcut_profile_notfound = 2131820971;

    public static int show_password = 2131820972;

    public static int state_add_routes = 2131820976;

    public static int state_assign_ip = 2131820977;

    public static int state_auth = 2131820978;

    public static int state_auth_failed = 2131820979;

    public static int state_auth_pending = 2131820980;

    public static int state_connected = 2131820981;

    public static int state_connecting = 2131820982;

    public static int state_disconnected = 2131820983;

    public static int state_exiting = 2131820985;

    public static int state_get_config = 2131820986;

    public static int state_nonetwork = 2131820987;

    public static int state_noprocess = 2131820988;

    public static int state_reconnecting = 2131820991;

    public static int state_resolve = 2131820992;

    public static int state_screenoff = 2131820993;

    public static int state_tcp_connect = 2131820994;

    public static int state_user_vpn_password = 2131820995;

    public static int state_user_vpn_password_cancelled = 2131820996;

    public static int state_user_vpn_permission = 2131820997;

    public static int state_user_vpn_permission_cancelled = 2131820998;

    public static int state_userpause = 2131820999;

    public static int state_wait = 2131821000;

    public static int state_waitconnectretry = 2131821001;

    public static int state_waitorbot = 2131821002;

    public static int statusline_bytecount = 2131821004;

    public static int tun_open_error = 2131821011;

    public static int unhandled_exception = 2131821012;

    public static int unhandled_exception_context = 2131821013;

    public static int unknown_state = 2131821014;

    public static int using_proxy = 2131821015;

    public static int version = 2131821018;

    public static int volume_byte = 2131821019;

    public static int volume_gbyte = 2131821020;

    public static int volume_kbyte = 2131821021;

    public static int volume_mbyte = 2131821022;

    public static int warn_no_dns = 2131821023;

    private string() {}
  }

  public static final class menu {
    public static int applications = 2131558400;

    public static int search = 2131558401;

    private menu() {}
  }
}
