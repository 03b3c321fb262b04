/*
 * Defines a flat table of named int constants with no methods and no mutable state; other code
 * reads the values by name, for example to look something up or as switch labels. The values start
 * at 2131361792 and go up by one each time to 2131363528, so every name has its own number. They
 * rise in the char-code order of the names, which is why every name that starts with a capital
 * letter gets a lower value than any name that starts with a lowercase letter. Each field is a
 * static final int set from a literal, so javac copies the value into every class that uses it,
 * and a changed value reaches those classes only when they are recompiled.
 */
package unnamed;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * default one. An instance would hold nothing, because every field is static. Reading one of these
 * constant fields from another class does not trigger this class's initialisation, because the
 * value is already copied into the caller. No two fields share a value, so any mix of these names
 * can sit together as case labels in one switch without a duplicate-label error.
 */
public final class ResourceIds {
  /**
   * ALT has the lowest value in the table. Every later constant equals this value plus its place
   * in char-code order. For example, Bgbanner is 2131361792 + 1 = 2131361793.
   */
  public static final int ALT = 2131361792;

  public static final int Bgbanner = 2131361793;

  /**
   * BgbannerSa is exactly one above Bgbanner, because the shorter name is a prefix of the longer
   * one and nothing sorts between them. Do not count on base plus one in general: bannerSa lies
   * three above banner.
   */
  public static final int BgbannerSa = 2131361794;

  public static final int CTRL = 2131361795;

  public static final int ChartRectBuilder = 2131361796;

  public static final int CircleBuilder = 2131361797;

  /**
   * ClassNumber and ClassNumberSa take 2131361798 and 2131361799. The suffixed name follows
   * directly here because no other name shares the ClassNumber prefix.
   */
  public static final int ClassNumber = 2131361798;

  public static final int ClassNumberSa = 2131361799;

  public static final int ClassType = 2131361800;

  public static final int ClockBuilder = 2131361801;

  /**
   * ConstraintLayout differs from constraintLayout only in the case of its first letter. Java
   * names are case-sensitive, so these are two separate fields: this one holds 2131361802 and the
   * lowercase one holds 2131362068. Mixing them up in calling code still compiles but gives a
   * different number.
   */
  public static final int ConstraintLayout = 2131361802;

  public static final int DoubleCircleBuilder = 2131361803;

  public static final int ElasticBallBuilder = 2131361804;

  public static final int FUNCTION = 2131361805;

  public static final int FixedBehind = 2131361806;

  public static final int FixedFront = 2131361807;

  public static final int FrameStudent = 2131361808;

  public static final int FrameVip = 2131361809;

  /**
   * FrameVipSa, at 2131361810, lies one above FrameVip at 2131361809. The next name,
   * InfectionBallBuilder, starts with 'I', which comes after both in char order.
   */
  public static final int FrameVipSa = 2131361810;

  public static final int InfectionBallBuilder = 2131361811;

  public static final int IntertwineBuilder = 2131361812;

  public static final int IvData = 2131361813;

  /**
   * IvSex (2131361814) and ivSex (2131362399) differ only in the case of the first letter and lie
   * 585 apart. The capitalised one sorts among the uppercase-initial names at the start of the
   * table.
   */
  public static final int IvSex = 2131361814;

  public static final int IvVenueHead = 2131361815;

  /**
   * LL1 sits below LLDay because the digit '1' (char 49) comes before 'D' (char 68). Its lowercase
   * twin ll1 is a separate field at 2131362461, 645 higher than this 2131361816.
   */
  public static final int LL1 = 2131361816;

  public static final int LLDay = 2131361817;

  public static final int LeafBuilder = 2131361818;

  public static final int META = 2131361819;

  public static final int MatchLayout = 2131361820;

  /**
   * MaxNumber (2131361821) and MaxNumberSa (2131361822) are followed by MaxPapeoNumber, because
   * 'P' (80) sorts after 'N' (78). The same base-then-Sa pattern repeats at 2131361823 and
   * 2131361824.
   */
  public static final int MaxNumber = 2131361821;

  public static final int MaxNumberSa = 2131361822;

  public static final int MaxPapeoNumber = 2131361823;

  public static final int MaxPapeoNumberSa = 2131361824;

  public static final int MusicPathBuilder = 2131361825;

  public static final int PacManBuilder = 2131361826;

  /**
   * PoPBack at 2131361827 and popBack at 2131362712 are distinct fields that differ only by letter
   * case. The PoP group runs up to PoPtitle, whose lowercase 't' (116) puts it after PoPUnit ('U',
   * 85).
   */
  public static final int PoPBack = 2131361827;

  public static final int PoPCheck = 2131361828;

  public static final int PoPContent = 2131361829;

  public static final int PoPNumber = 2131361830;

  public static final int PoPUnit = 2131361831;

  public static final int PoPtitle = 2131361832;

  public static final int ProgressBar = 2131361833;

  public static final int RecyclerChangKuZhong = 2131361834;

  public static final int RecyclerDaiXiaJia = 2131361835;

  public static final int RecyclerDuiHuan = 2131361836;

  /**
   * RecyclerView (2131361837) and recyclerView (2131362749) are two separate constants.
   * RecyclerView1 follows directly at 2131361838 because the name with the extra digit starts with
   * the shorter name.
   */
  public static final int RecyclerView = 2131361837;

  public static final int RecyclerView1 = 2131361838;

  public static final int RelativeLayout = 2131361839;

  public static final int RotateCircleBuilder = 2131361840;

  /**
   * SHIFT and SYM both sort before Scale because capital letters come before lowercase ones in
   * char-code order. The second letters 'H' (72) and 'Y' (89) are below 'c' (99), so Scale takes
   * the larger value, 2131361843.
   */
  public static final int SHIFT = 2131361841;

  public static final int SYM = 2131361842;

  public static final int Scale = 2131361843;

  public static final int SearchPathBuilder = 2131361844;

  public static final int SingleCircleBuilder = 2131361845;

  public static final int SnakeCircleBuilder = 2131361846;

  public static final int StairsPathBuilder = 2131361847;

  public static final int StairsRectBuilder = 2131361848;

  public static final int StarBuilder = 2131361849;

  /**
   * In StudentM_S the underscore plays no part in placing the name: 'M' (77) already sorts below
   * 'N' (78), so StudentNumber follows at 2131361851.
   */
  public static final int StudentM_S = 2131361850;

  public static final int StudentNumber = 2131361851;

  public static final int TextBuilder = 2131361852;

  public static final int ThereName = 2131361853;

  public static final int Translate = 2131361854;

  public static final int VipUserName = 2131361855;

  public static final int VipUserNameSa = 2131361856;

  /**
   * aaEnd is the first lowercase-initial name. It takes 2131361857, one above VipUserNameSa at
   * 2131361856, which is the last capital-initial name.
   */
  public static final int aaEnd = 2131361857;

  public static final int aaStart = 2131361858;

  /**
   * aa_chart_view comes after aaStart, not before it. The underscore is char 95 and 'S' is char
   * 83, so aa_chart_view = 2131361859 is larger than aaStart = 2131361858.
   */
  public static final int aa_chart_view = 2131361859;

  public static final int accessibility_action_clickable_span = 2131361860;

  /**
   * The run from accessibility_custom_action_0 to _31 is sorted as text, not as numbers. After _1
   * come _10 through _19 and only then _2, so _2 is 2131361873, eleven above _1 at 2131361862.
   */
  public static final int accessibility_custom_action_0 = 2131361861;

  public static final int accessibility_custom_action_1 = 2131361862;

  public static final int accessibility_custom_action_10 = 2131361863;

  public static final int accessibility_custom_action_11 = 2131361864;

  public static final int accessibility_custom_action_12 = 2131361865;

  public static final int accessibility_custom_action_13 = 2131361866;

  public static final int accessibility_custom_action_14 = 2131361867;

  public static final int accessibility_custom_action_15 = 2131361868;

  public static final int accessibility_custom_action_16 = 2131361869;

  public static final int accessibility_custom_action_17 = 2131361870;

  public static final int accessibility_custom_action_18 = 2131361871;

  public static final int accessibility_custom_action_19 = 2131361872;

  /**
   * accessibility_custom_action_2 is followed by _20 to _29 and then _3. Code that builds one of
   * these values as a base plus the numeric suffix would not match the values given here.
   */
  public static final int accessibility_custom_action_2 = 2131361873;

  public static final int accessibility_custom_action_20 = 2131361874;

  public static final int accessibility_custom_action_21 = 2131361875;

  public static final int accessibility_custom_action_22 = 2131361876;

  public static final int accessibility_custom_action_23 = 2131361877;

  public static final int accessibility_custom_action_24 = 2131361878;

  public static final int accessibility_custom_action_25 = 2131361879;

  public static final int accessibility_custom_action_26 = 2131361880;

  public static final int accessibility_custom_action_27 = 2131361881;

  public static final int accessibility_custom_action_28 = 2131361882;

  public static final int accessibility_custom_action_29 = 2131361883;

  public static final int accessibility_custom_action_3 = 2131361884;

  public static final int accessibility_custom_action_30 = 2131361885;

  /**
   * accessibility_custom_action_31 (2131361886) comes directly before _4 (2131361887). The
   * suffixes _4 to _9 then take consecutive values up to 2131361892.
   */
  public static final int accessibility_custom_action_31 = 2131361886;

  public static final int accessibility_custom_action_4 = 2131361887;

  public static final int accessibility_custom_action_5 = 2131361888;

  public static final int accessibility_custom_action_6 = 2131361889;

  public static final int accessibility_custom_action_7 = 2131361890;

  public static final int accessibility_custom_action_8 = 2131361891;

  public static final int accessibility_custom_action_9 = 2131361892;

  /**
   * action0 (2131361893) sorts before action_bar because '0' is char 48 and '_' is char 95. The
   * action_ names that follow take consecutive values up to actions.
   */
  public static final int action0 = 2131361893;

  public static final int action_bar = 2131361894;

  public static final int action_bar_activity_content = 2131361895;

  public static final int action_bar_container = 2131361896;

  public static final int action_bar_root = 2131361897;

  public static final int action_bar_spinner = 2131361898;

  public static final int action_bar_subtitle = 2131361899;

  public static final int action_bar_title = 2131361900;

  public static final int action_container = 2131361901;

  public static final int action_context_bar = 2131361902;

  public static final int action_divider = 2131361903;

  public static final int action_image = 2131361904;

  public static final int action_menu_divider = 2131361905;

  public static final int action_menu_presenter = 2131361906;

  public static final int action_mode_bar = 2131361907;

  public static final int action_mode_bar_stub = 2131361908;

  public static final int action_mode_close_button = 2131361909;

  public static final int action_text = 2131361910;

  public static final int actions = 2131361911;

  public static final int activity_chooser_view_content = 2131361912;

  /**
   * add sits at 2131361913, with addBtn, addCon and addRecy directly after it. A name that is a
   * prefix of others always comes before them in this ordering.
   */
  public static final int add = 2131361913;

  public static final int addBtn = 2131361914;

  public static final int addCon = 2131361915;

  public static final int addRecy = 2131361916;

  public static final int addSteroMetric = 2131361917;

  public static final int addSteroMetricBut = 2131361918;

  public static final int adjust_height = 2131361919;

  public static final int adjust_width = 2131361920;

  public static final int ageText = 2131361921;

  public static final int alertTitle = 2131361922;

  public static final int all = 2131361923;

  public static final int always = 2131361924;

  public static final int arView = 2131361925;

  public static final int asdfgh = 2131361926;

  public static final int async = 2131361927;

  public static final int authsdk_back_btn = 2131361928;

  public static final int authsdk_checkbox_view = 2131361929;

  public static final int authsdk_iv_loading = 2131361930;

  public static final int authsdk_lly_loading = 2131361931;

  public static final int authsdk_login_view = 2131361932;

  public static final int authsdk_logorl_view = 2131361933;

  public static final int authsdk_nologobg_view = 2131361934;

  public static final int authsdk_number_view = 2131361935;

  public static final int authsdk_privacy_body_view = 2131361936;

  public static final int authsdk_privacy_protocol_view = 2131361937;

  public static final int authsdk_privacy_title_view = 2131361938;

  public static final int authsdk_progressBar = 2131361939;

  public static final int authsdk_protocol_view = 2131361940;

  public static final int authsdk_switch_view = 2131361941;

  public static final int authsdk_title_rl = 2131361942;

  public static final int authsdk_title_tv = 2131361943;

  public static final int authsdk_title_view = 2131361944;

  public static final int authsdk_webview = 2131361945;

  public static final int auto = 2131361946;

  public static final int back = 2131361947;

  /**
   * banner is 2131361948, but bannerSa is 2131361951. bannerContainer and bannerDefaultImage sort
   * between them because 'C' (67) and 'D' (68) are below 'S' (83). So adding one to banner gives
   * bannerContainer, not bannerSa.
   */
  public static final int banner = 2131361948;

  public static final int bannerContainer = 2131361949;

  public static final int bannerDefaultImage = 2131361950;

  public static final int bannerSa = 2131361951;

  public static final int bannerTitle = 2131361952;

  public static final int bannerViewPager = 2131361953;

  public static final int barrier = 2131361954;

  public static final int beginning = 2131361955;

  public static final int bfb = 2131361956;

  public static final int bgView = 2131361957;

  public static final int bgaqrcode_camera_preview = 2131361958;

  public static final int bind_status = 2131361959;

  public static final int binding_bluetooth = 2131361960;

  public static final int blocking = 2131361961;

  /**
   * bmiView1 to bmiView4 take 2131361962 to 2131361965 in order. With only single digits, text
   * order and numeric order agree.
   */
  public static final int bmiView1 = 2131361962;

  public static final int bmiView2 = 2131361963;

  public static final int bmiView3 = 2131361964;

  public static final int bmiView4 = 2131361965;

  public static final int both_month_week_view = 2131361966;

  public static final int bottom = 2131361967;

  public static final int bottom_to_top = 2131361968;

  public static final int bottom_wrapper = 2131361969;

  public static final int btAddYuanGon = 2131361970;

  public static final int btBack = 2131361971;

  public static final int btBaoCun = 2131361972;

  public static final int btContinue = 2131361973;

  public static final int btCreate = 2131361974;

  public static final int btText = 2131361975;

  public static final int bt_weixin = 2131361976;

  public static final int btn = 2131361977;

  /**
   * btn1 and btn2 (2131361978 and 2131361979) come before btnAdd because digits sort below capital
   * letters. Likewise bt_weixin precedes btn, since '_' (95) is below 'n' (110).
   */
  public static final int btn1 = 2131361978;

  public static final int btn2 = 2131361979;

  public static final int btnAdd = 2131361980;

  public static final int btnAddData = 2131361981;

  public static final int btnAddVenue = 2131361982;

  public static final int btnBack = 2131361983;

  public static final int btnBake = 2131361984;

  public static final int btnCancel = 2131361985;

  public static final int btnCheck = 2131361986;

  public static final int btnClassOver = 2131361987;

  public static final int btnContent = 2131361988;

  public static final int btnCrop = 2131361989;

  public static final int btnImg = 2131361990;

  public static final int btnLogin = 2131361991;

  public static final int btnNext = 2131361992;

  public static final int btnRelease = 2131361993;

  public static final int btnRelease1 = 2131361994;

  public static final int btnShangjia = 2131361995;

  public static final int btnShow = 2131361996;

  public static final int btnSub = 2131361997;

  public static final int btnSubmit = 2131361998;

  public static final int btnTrue = 2131361999;

  /**
   * btn_cancel (2131362000) follows btnTrue (2131361999) because '_' (95) comes after every
   * capital letter. A value here does not reveal whether a name uses underscores or camel case.
   */
  public static final int btn_cancel = 2131362000;

  public static final int btn_confirm = 2131362001;

  public static final int bustText = 2131362002;

  public static final int button = 2131362003;

  /**
   * button1 and button3 are 2131362004 and 2131362005. No button2 exists in this table, so a gap
   * in the name suffixes does not leave a gap in the values.
   */
  public static final int button1 = 2131362004;

  public static final int button3 = 2131362005;

  public static final int buttonPanel = 2131362006;

  public static final int button_enter = 2131362007;

  public static final int buxian = 2131362008;

  public static final int calf_girthText = 2131362009;

  public static final int cancel = 2131362010;

  public static final int cancel_action = 2131362011;

  public static final int cbCheck = 2131362012;

  public static final int cbDanZhang = 2131362013;

  public static final int cbJiaoLian = 2131362014;

  public static final int cbQaintai = 2131362015;

  public static final int center = 2131362016;

  public static final int center_crop = 2131362017;

  public static final int center_horizontal = 2131362018;

  public static final int center_inside = 2131362019;

  public static final int center_vertical = 2131362020;

  public static final int chains = 2131362021;

  public static final int checkbox = 2131362022;

  public static final int checked = 2131362023;

  public static final int child = 2131362024;

  public static final int child_item = 2131362025;

  public static final int chronometer = 2131362026;

  public static final int circle = 2131362027;

  public static final int circleIndicator = 2131362028;

  public static final int circle_square = 2131362029;

  /**
   * cl1 and cl2 follow cl and come before clAddPlan, because digits sort below capital letters.
   * The cl prefix group continues up to clWatchBottom at 2131362047.
   */
  public static final int cl = 2131362030;

  public static final int cl1 = 2131362031;

  public static final int cl2 = 2131362032;

  public static final int clAddPlan = 2131362033;

  public static final int clBmi = 2131362034;

  public static final int clBottom = 2131362035;

  public static final int clContentRoot = 2131362036;

  public static final int clData2 = 2131362037;

  public static final int clFinishStep = 2131362038;

  public static final int clFirstStep = 2131362039;

  public static final int clInfo = 2131362040;

  public static final int clRefresh = 2131362041;

  public static final int clRoot = 2131362042;

  public static final int clTools = 2131362043;

  public static final int clTotal = 2131362044;

  public static final int clWHP = 2131362045;

  public static final int clWait = 2131362046;

  public static final int clWatchBottom = 2131362047;

  public static final int classInformationCard = 2131362048;

  public static final int clip_horizontal = 2131362049;

  public static final int clip_vertical = 2131362050;

  public static final int close = 2131362051;

  /**
   * cm holds 2131362052, and tvCm is a separate field at 2131363098. Unrelated fields can share
   * part of a name while their values differ by a lot.
   */
  public static final int cm = 2131362052;

  public static final int cnBgView = 2131362053;

  public static final int cn_online = 2131362054;

  public static final int cn_taijie = 2131362055;

  public static final int cn_tuanke = 2131362056;

  public static final int cn_xinlv = 2131362057;

  public static final int coachContext = 2131362058;

  public static final int codeEdit = 2131362059;

  public static final int collapseActionView = 2131362060;

  public static final int company = 2131362061;

  public static final int comparisonYesterday = 2131362062;

  public static final int compatible = 2131362063;

  public static final int con = 2131362064;

  public static final int conCheck = 2131362065;

  public static final int conParent = 2131362066;

  public static final int confirm = 2131362067;

  /**
   * constraintLayout, at 2131362068, is the lowercase-initial twin of ConstraintLayout at
   * 2131361802. A code search for the name needs to be case-sensitive to find the right one.
   */
  public static final int constraintLayout = 2131362068;

  public static final int container = 2131362069;

  public static final int content = 2131362070;

  public static final int contentPanel = 2131362071;

  public static final int content_container = 2131362072;

  public static final int contextSize = 2131362073;

  public static final int convert_record = 2131362074;

  public static final int coordinator = 2131362075;

  /**
   * cpDays is followed by cpDays1, cpDays2 and cpDays3 at 2131362077 to 2131362079. The unsuffixed
   * name comes first because it is a prefix of the others.
   */
  public static final int cpDays = 2131362076;

  public static final int cpDays1 = 2131362077;

  public static final int cpDays2 = 2131362078;

  public static final int cpDays3 = 2131362079;

  public static final int cropImageView = 2131362080;

  public static final int crop_view = 2131362081;

  public static final int cumulativeConsumptionCard = 2131362082;

  public static final int custom = 2131362083;

  public static final int customPanel = 2131362084;

  public static final int cvDate = 2131362085;

  public static final int dark = 2131362086;

  public static final int datePicker = 2131362087;

  public static final int dateText = 2131362088;

  public static final int day = 2131362089;

  public static final int days = 2131362090;

  public static final int decode = 2131362091;

  public static final int decode_failed = 2131362092;

  public static final int decode_succeeded = 2131362093;

  public static final int decor_content_parent = 2131362094;

  public static final int default_activity_button = 2131362095;

  public static final int default_mode = 2131362096;

  public static final int descriptionBtn = 2131362097;

  public static final int descriptionPoP = 2131362098;

  public static final int design_bottom_sheet = 2131362099;

  public static final int design_menu_item_action_area = 2131362100;

  public static final int design_menu_item_action_area_stub = 2131362101;

  public static final int design_menu_item_text = 2131362102;

  public static final int design_navigation_view = 2131362103;

  public static final int detail = 2131362104;

  public static final int device_image = 2131362105;

  public static final int device_name = 2131362106;

  public static final int device_name_serial = 2131362107;

  public static final int dialog_bind_title = 2131362108;

  public static final int dialog_button = 2131362109;

  public static final int dimensions = 2131362110;

  public static final int direct = 2131362111;

  public static final int disableHome = 2131362112;

  public static final int disabled = 2131362113;

  public static final int discounts_icon = 2131362114;

  public static final int discounts_text = 2131362115;

  public static final int duration = 2131362116;

  /**
   * dwText, dwText2 and dwText3 take 2131362117 to 2131362119. dwbfb follows because lowercase 'b'
   * (98) sorts after capital 'T' (84).
   */
  public static final int dwText = 2131362117;

  public static final int dwText2 = 2131362118;

  public static final int dwText3 = 2131362119;

  public static final int dwbfb = 2131362120;

  public static final int dwcm = 2131362121;

  public static final int dwkg = 2131362122;

  public static final int edActivityName = 2131362123;

  public static final int edActivityPhone = 2131362124;

  public static final int edDescribe = 2131362125;

  public static final int edJiFengShui = 2131362126;

  public static final int edJiaZhi = 2131362127;

  public static final int edName = 2131362128;

  public static final int edReferreRreducePrice = 2131362129;

  public static final int edReferrerName = 2131362130;

  public static final int edThePrice = 2131362131;

  public static final int edXuNiXiaoLiang = 2131362132;

  public static final int editHeight = 2131362133;

  public static final int editWeight = 2131362134;

  public static final int edit_query = 2131362135;

  public static final int empty_data = 2131362136;

  public static final int end = 2131362137;

  public static final int endImg = 2131362138;

  public static final int endTime = 2131362139;

  public static final int end_padder = 2131362140;

  public static final int enter = 2131362141;

  public static final int enterAlways = 2131362142;

  public static final int enterAlwaysCollapsed = 2131362143;

  public static final int establish = 2131362144;

  /**
   * et1 to et4 take 2131362145 to 2131362148, and etCode follows at 2131362149. The order follows
   * character codes: digits first, then capitals.
   */
  public static final int et1 = 2131362145;

  public static final int et2 = 2131362146;

  public static final int et3 = 2131362147;

  public static final int et4 = 2131362148;

  public static final int etCode = 2131362149;

  public static final int etContent = 2131362150;

  public static final int etLiPingData = 2131362151;

  public static final int etMax = 2131362152;

  public static final int etMinHR = 2131362153;

  public static final int etName = 2131362154;

  public static final int etPhone = 2131362155;

  public static final int etSearch = 2131362156;

  public static final int etShuliang = 2131362157;

  public static final int etSn = 2131362158;

  public static final int etText = 2131362159;

  public static final int etUserHeight = 2131362160;

  public static final int etUserName = 2131362161;

  public static final int etUserWeight = 2131362162;

  public static final int etView = 2131362163;

  public static final int etWebSearch = 2131362164;

  public static final int etWeight = 2131362165;

  public static final int etXLJName = 2131362166;

  public static final int evPager = 2131362167;

  public static final int evPagerListView = 2131362168;

  public static final int exitUntilCollapsed = 2131362169;

  public static final int expand = 2131362170;

  public static final int expand_activities_button = 2131362171;

  public static final int expanded_menu = 2131362172;

  public static final int fatText = 2131362173;

  public static final int fatView = 2131362174;

  public static final int fh = 2131362175;

  public static final int fhText = 2131362176;

  /**
   * fill, fillCenter, fillEnd and fillStart come before fill_horizontal. Capital letters sort
   * below the underscore, so every camel-case fill name gets a lower value than fill_horizontal at
   * 2131362181.
   */
  public static final int fill = 2131362177;

  public static final int fillCenter = 2131362178;

  public static final int fillEnd = 2131362179;

  public static final int fillStart = 2131362180;

  public static final int fill_horizontal = 2131362181;

  public static final int fill_vertical = 2131362182;

  public static final int filled = 2131362183;

  public static final int first_day_of_month = 2131362184;

  /**
   * fitCenter (2131362185) and fit_center (2131362188) are distinct fields that differ only in
   * spelling style. The same holds for fitEnd/fit_end (2131362186/2131362189) and
   * fitStart/fit_start (2131362187/2131362191), and fit_image sorts between the last pair.
   */
  public static final int fitCenter = 2131362185;

  public static final int fitEnd = 2131362186;

  public static final int fitStart = 2131362187;

  public static final int fit_center = 2131362188;

  public static final int fit_end = 2131362189;

  public static final int fit_image = 2131362190;

  public static final int fit_start = 2131362191;

  public static final int fit_xy = 2131362192;

  public static final int fixed = 2131362193;

  /**
   * fl1 and fl2 sit at 2131362194 and 2131362195, ahead of flBattery. flBattery and flBatterys
   * follow each other because one name is a prefix of the other.
   */
  public static final int fl1 = 2131362194;

  public static final int fl2 = 2131362195;

  public static final int flBattery = 2131362196;

  public static final int flBatterys = 2131362197;

  public static final int flBg = 2131362198;

  public static final int flBmi = 2131362199;

  public static final int flContent = 2131362200;

  public static final int flData2 = 2131362201;

  public static final int flDevice = 2131362202;

  public static final int flHeartCheck = 2131362203;

  public static final int flNow = 2131362204;

  public static final int flOld = 2131362205;

  public static final int flPhoneInput = 2131362206;

  public static final int flProgress = 2131362207;

  public static final int flRoot = 2131362208;

  public static final int flThisBattery = 2131362209;

  public static final int flXinFei = 2131362210;

  public static final int footer_content = 2131362211;

  public static final int footer_hint_textview = 2131362212;

  public static final int footer_progressbar = 2131362213;

  public static final int forever = 2131362214;

  public static final int frDuiHuan = 2131362215;

  public static final int frToast = 2131362216;

  public static final int fragment_container_view_tag = 2131362217;

  public static final int frameContent = 2131362218;

  public static final int frameLayout2 = 2131362219;

  public static final int framel1 = 2131362220;

  public static final int free = 2131362221;

  public static final int front = 2131362222;

  public static final int funnel = 2131362223;

  public static final int funnelFour = 2131362224;

  public static final int funnelImage = 2131362225;

  public static final int funnelOne = 2131362226;

  public static final int funnelThree = 2131362227;

  public static final int funnelTwo = 2131362228;

  public static final int generate = 2131362229;

  public static final int getCode = 2131362230;

  public static final int getOut = 2131362231;

  public static final int ghost_view = 2131362232;

  public static final int gifView = 2131362233;

  public static final int gone = 2131362234;

  /**
   * gradient_1 to gradient_3 come before gradient_bg_1 because the digit '3' (51) is below 'b'
   * (98). The bg run then repeats the suffixes 1 to 3 at 2131362238 to 2131362240.
   */
  public static final int gradient_1 = 2131362235;

  public static final int gradient_2 = 2131362236;

  public static final int gradient_3 = 2131362237;

  public static final int gradient_bg_1 = 2131362238;

  public static final int gradient_bg_2 = 2131362239;

  public static final int gradient_bg_3 = 2131362240;

  public static final int grid = 2131362241;

  public static final int group_divider = 2131362242;

  public static final int groups = 2131362243;

  public static final int guideline = 2131362244;

  public static final int guideline2 = 2131362245;

  public static final int header_arrow = 2131362246;

  public static final int header_content = 2131362247;

  public static final int header_hint_textview = 2131362248;

  public static final int header_progressbar = 2131362249;

  public static final int header_text_ll = 2131362250;

  public static final int header_time = 2131362251;

  public static final int headline = 2131362252;

  public static final int heightText = 2131362253;

  public static final int hint = 2131362254;

  public static final int hiplineText = 2131362255;

  public static final int home = 2131362256;

  public static final int homeAsUp = 2131362257;

  public static final int hour = 2131362258;

  public static final int huawei = 2131362259;

  public static final int huawei_image = 2131362260;

  public static final int huawei_text = 2131362261;

  public static final int ico_more = 2131362262;

  public static final int ico_register = 2131362263;

  public static final int icon = 2131362264;

  public static final int icon_group = 2131362265;

  public static final int icon_only = 2131362266;

  public static final int identityTag = 2131362267;

  public static final int ifRoom = 2131362268;

  public static final int im_online = 2131362269;

  public static final int im_tuanke = 2131362270;

  public static final int im_xin = 2131362271;

  public static final int im_xinlv = 2131362272;

  public static final int image = 2131362273;

  public static final int image1 = 2131362274;

  public static final int imagePull = 2131362275;

  public static final int imagePull1 = 2131362276;

  public static final int imagePull2 = 2131362277;

  public static final int imageSc = 2131362278;

  public static final int imageSc1 = 2131362279;

  public static final int imageSc2 = 2131362280;

  public static final int imageView = 2131362281;

  /**
   * imageView1 is followed by imageView10, imageView11 and imageView12 before imageView2. So
   * imageView2 is 2131362286, four above imageView1 at 2131362282.
   */
  public static final int imageView1 = 2131362282;

  public static final int imageView10 = 2131362283;

  public static final int imageView11 = 2131362284;

  public static final int imageView12 = 2131362285;

  public static final int imageView2 = 2131362286;

  public static final int imageView3 = 2131362287;

  public static final int imageView4 = 2131362288;

  public static final int imageView5 = 2131362289;

  public static final int imageView6 = 2131362290;

  public static final int imageView7 = 2131362291;

  public static final int imageView8 = 2131362292;

  /**
   * imageView9, at 2131362293, comes directly before image_view. The underscore name sorts after
   * every camel-case imageView name, because '_' (95) is above 'V' (86).
   */
  public static final int imageView9 = 2131362293;

  public static final int image_view = 2131362294;

  public static final int image_view_crop = 2131362295;

  public static final int image_view_logo = 2131362296;

  public static final int image_view_state_aspect_ratio = 2131362297;

  public static final int image_view_state_rotate = 2131362298;

  public static final int image_view_state_scale = 2131362299;

  public static final int img = 2131362300;

  public static final int img1 = 2131362301;

  public static final int img10 = 2131362302;

  public static final int img11 = 2131362303;

  public static final int img2 = 2131362304;

  public static final int img3 = 2131362305;

  public static final int img4 = 2131362306;

  public static final int img5 = 2131362307;

  public static final int img6 = 2131362308;

  public static final int imgBtn1 = 2131362309;

  public static final int imgBtn2 = 2131362310;

  public static final int indicatorInside = 2131362311;

  public static final int info = 2131362312;

  public static final int init = 2131362313;

  public static final int invisible = 2131362314;

  /**
   * is_receive is declared before isShow but holds the larger value, 2131362316 against
   * 2131362315. The values follow char-code order, where 'S' (83) comes before '_' (95); here the
   * declaration order does not match. Do not assume field order equals value order when reading
   * this pair.
   */
  public static final int is_receive = 2131362316;

  /**
   * isShow holds 2131362315, one below is_receive just above it. Listed by ascending value, isShow
   * comes first, and isac_recycler continues the run at 2131362317.
   */
  public static final int isShow = 2131362315;

  public static final int isac_recycler = 2131362317;

  public static final int italic = 2131362318;

  public static final int itemView = 2131362319;

  public static final int item_bar = 2131362320;

  public static final int item_id = 2131362321;

  public static final int item_image = 2131362322;

  public static final int item_number = 2131362323;

  public static final int item_percentage = 2131362324;

  public static final int item_touch_helper_previous_elevation = 2131362325;

  /**
   * After iv come iv1 and then iv10 to iv12 before iv2. So iv2 is 2131362331, four above iv1 at
   * 2131362327.
   */
  public static final int iv = 2131362326;

  public static final int iv1 = 2131362327;

  public static final int iv10 = 2131362328;

  public static final int iv11 = 2131362329;

  public static final int iv12 = 2131362330;

  public static final int iv2 = 2131362331;

  public static final int iv3 = 2131362332;

  public static final int iv4 = 2131362333;

  public static final int iv5 = 2131362334;

  public static final int iv6 = 2131362335;

  public static final int iv7 = 2131362336;

  public static final int iv8 = 2131362337;

  public static final int iv9 = 2131362338;

  public static final int ivAction = 2131362339;

  public static final int ivAdd = 2131362340;

  public static final int ivBack = 2131362341;

  public static final int ivBack1 = 2131362342;

  public static final int ivChaoGun = 2131362343;

  public static final int ivClear = 2131362344;

  public static final int ivClearAction = 2131362345;

  /**
   * ivClose (2131362346) and ivclose (2131362417) differ only in the case of the 'c'. The
   * lowercase one is 71 higher, because all ivX names with a capital third letter sort before it.
   */
  public static final int ivClose = 2131362346;

  public static final int ivCocahHeader = 2131362347;

  public static final int ivCrop = 2131362348;

  public static final int ivCurrentValue = 2131362349;

  public static final int ivCurrentValue2 = 2131362350;

  public static final int ivDelete = 2131362351;

  public static final int ivDianZhang = 2131362352;

  public static final int ivDown = 2131362353;

  public static final int ivEditBake = 2131362354;

  public static final int ivExerciseLevel = 2131362355;

  public static final int ivFour = 2131362356;

  public static final int ivGif = 2131362357;

  public static final int ivHeader = 2131362358;

  public static final int ivHeader1 = 2131362359;

  public static final int ivHeader2 = 2131362360;

  public static final int ivHeader3 = 2131362361;

  public static final int ivHeaders = 2131362362;

  public static final int ivHeightBack = 2131362363;

  public static final int ivImage = 2131362364;

  /**
   * ivImg sits at 2131362365, and ivimg at 2131362418 is a separate field differing only in letter
   * case. ivImg1 follows ivImg directly because it extends that name.
   */
  public static final int ivImg = 2131362365;

  public static final int ivImg1 = 2131362366;

  public static final int ivInfo = 2131362367;

  public static final int ivIsLogo = 2131362368;

  public static final int ivJiao = 2131362369;

  public static final int ivJioLian = 2131362370;

  public static final int ivLeft = 2131362371;

  public static final int ivLevel = 2131362372;

  public static final int ivLoginBack = 2131362373;

  public static final int ivLogo = 2131362374;

  public static final int ivMaxHRBack = 2131362375;

  public static final int ivMinHRBack = 2131362376;

  public static final int ivMore = 2131362377;

  public static final int ivMore2 = 2131362378;

  public static final int ivNew = 2131362379;

  public static final int ivNext = 2131362380;

  public static final int ivOld = 2131362381;

  public static final int ivOne = 2131362382;

  public static final int ivPre = 2131362383;

  public static final int ivPull = 2131362384;

  public static final int ivPullDown = 2131362385;

  public static final int ivQd = 2131362386;

  public static final int ivQianTai = 2131362387;

  public static final int ivQrCode = 2131362388;

  public static final int ivRemove = 2131362389;

  public static final int ivRemove1 = 2131362390;

  public static final int ivRemove2 = 2131362391;

  public static final int ivRemove3 = 2131362392;

  public static final int ivRight = 2131362393;

  public static final int ivScan = 2131362394;

  public static final int ivSelect = 2131362395;

  public static final int ivSelectImg = 2131362396;

  public static final int ivSelectUserHeader = 2131362397;

  public static final int ivSet = 2131362398;

  /**
   * ivSex is 2131362399. It shares its spelling, apart from the first-letter case, with IvSex at
   * 2131361814. References to one cannot be replaced by the other without changing the number
   * passed along.
   */
  public static final int ivSex = 2131362399;

  public static final int ivShow = 2131362400;

  public static final int ivTakePhoto = 2131362401;

  public static final int ivThree = 2131362402;

  public static final int ivTip = 2131362403;

  public static final int ivTorch = 2131362404;

  public static final int ivTrain = 2131362405;

  public static final int ivTrue = 2131362406;

  public static final int ivTwo = 2131362407;

  public static final int ivUnLock = 2131362408;

  public static final int ivUserHeader = 2131362409;

  public static final int ivVipCode = 2131362410;

  public static final int ivWatches = 2131362411;

  public static final int ivWebBack = 2131362412;

  public static final int ivXLJBack = 2131362413;

  public static final int ivXinRen = 2131362414;

  public static final int ivZhanTing = 2131362415;

  /**
   * iv_slide_image (2131362416) comes after ivZhanTing (2131362415) because '_' (95) is above 'Z'
   * (90). It comes before ivclose because '_' is below 'c' (99).
   */
  public static final int iv_slide_image = 2131362416;

  public static final int ivclose = 2131362417;

  /**
   * ivimg, at 2131362418, is the last iv name. jia follows at 2131362419 because 'j' sorts after
   * 'i' whatever comes next.
   */
  public static final int ivimg = 2131362418;

  public static final int jia = 2131362419;

  public static final int kg = 2131362420;

  public static final int laba = 2131362421;

  public static final int labeled = 2131362422;

  public static final int largeLabel = 2131362423;

  public static final int lastTime = 2131362424;

  public static final int last_select_day = 2131362425;

  public static final int last_select_day_ignore_current = 2131362426;

  public static final int launch_product_query = 2131362427;

  public static final int lay_down = 2131362428;

  public static final int layout_aspect_ratio = 2131362429;

  public static final int layout_rotate_wheel = 2131362430;

  public static final int layout_scale_wheel = 2131362431;

  public static final int lbDynamicContent = 2131362432;

  public static final int lbHeadPortrait = 2131362433;

  public static final int left = 2131362434;

  public static final int left_to_right = 2131362435;

  public static final int light = 2131362436;

  public static final int line = 2131362437;

  public static final int line1 = 2131362438;

  public static final int line3 = 2131362439;

  public static final int linearLayout = 2131362440;

  /**
   * linearLayout1 is followed by linearLayout10 to linearLayout15 before linearLayout2. So
   * linearLayout2 is 2131362448, seven above linearLayout1 at 2131362441.
   */
  public static final int linearLayout1 = 2131362441;

  public static final int linearLayout10 = 2131362442;

  public static final int linearLayout11 = 2131362443;

  public static final int linearLayout12 = 2131362444;

  public static final int linearLayout13 = 2131362445;

  public static final int linearLayout14 = 2131362446;

  public static final int linearLayout15 = 2131362447;

  public static final int linearLayout2 = 2131362448;

  public static final int linearLayout3 = 2131362449;

  public static final int linearLayout4 = 2131362450;

  public static final int linearLayout5 = 2131362451;

  public static final int linearLayout6 = 2131362452;

  public static final int linearLayout7 = 2131362453;

  public static final int linearLayout8 = 2131362454;

  public static final int linearLayout9 = 2131362455;

  public static final int list = 2131362456;

  public static final int listData = 2131362457;

  public static final int listMode = 2131362458;

  public static final int list_item = 2131362459;

  public static final int ll = 2131362460;

  /**
   * ll1 is 2131362461, and its uppercase twin LL1 is 2131361816. After ll1 come ll10 to ll14
   * before ll2, so ll2 lands at 2131362467.
   */
  public static final int ll1 = 2131362461;

  public static final int ll10 = 2131362462;

  public static final int ll11 = 2131362463;

  public static final int ll12 = 2131362464;

  public static final int ll13 = 2131362465;

  public static final int ll14 = 2131362466;

  public static final int ll2 = 2131362467;

  public static final int ll3 = 2131362468;

  public static final int ll4 = 2131362469;

  public static final int ll5 = 2131362470;

  public static final int ll6 = 2131362471;

  public static final int ll7 = 2131362472;

  public static final int ll8 = 2131362473;

  public static final int ll9 = 2131362474;

  public static final int llAchievement = 2131362475;

  public static final int llActivity = 2131362476;

  public static final int llAddAction = 2131362477;

  public static final int llAddShebei = 2131362478;

  public static final int llAddShebei2 = 2131362479;

  public static final int llAddStudent = 2131362480;

  public static final int llAddStudent1 = 2131362481;

  public static final int llAll = 2131362482;

  public static final int llArm = 2131362483;

  public static final int llBaochun = 2131362484;

  public static final int llBattery = 2131362485;

  public static final int llBatterys = 2131362486;

  public static final int llBirthDay = 2131362487;

  public static final int llBmi = 2131362488;

  public static final int llBodyTip = 2131362489;

  public static final int llBodyWeiduTip = 2131362490;

  public static final int llCK = 2131362491;

  public static final int llCal = 2131362492;

  public static final int llCall = 2131362493;

  public static final int llChangeXljName = 2131362494;

  public static final int llClose = 2131362495;

  public static final int llComparisonphoto = 2131362496;

  public static final int llContent = 2131362497;

  public static final int llDevice = 2131362498;

  public static final int llDimensional = 2131362499;

  public static final int llFunc = 2131362500;

  public static final int llHeader = 2131362501;

  /**
   * llHeader_Name and llHeader_Name1 follow llHeader because each extends the one before. All
   * three take consecutive values from 2131362501.
   */
  public static final int llHeader_Name = 2131362502;

  public static final int llHeader_Name1 = 2131362503;

  public static final int llHeight = 2131362504;

  public static final int llHips = 2131362505;

  public static final int llHuoDong = 2131362506;

  public static final int llImageUp = 2131362507;

  public static final int llInfo = 2131362508;

  public static final int llIntegral = 2131362509;

  public static final int llIntensity = 2131362510;

  public static final int llIntent = 2131362511;

  public static final int llJiFeng = 2131362512;

  /**
   * llJiLu (2131362513) and lljilu (2131362599) differ only in letter case. The lowercase form
   * lies 86 higher, among the names whose third letter is lowercase.
   */
  public static final int llJiLu = 2131362513;

  public static final int llLeg = 2131362514;

  public static final int llLogin = 2131362515;

  public static final int llMark = 2131362516;

  public static final int llMaxHeart = 2131362517;

  public static final int llMaxHeartRate = 2131362518;

  public static final int llMax_hr = 2131362519;

  public static final int llMenu = 2131362520;

  public static final int llMinHeart = 2131362521;

  public static final int llMinHeartRate = 2131362522;

  public static final int llMore = 2131362523;

  public static final int llMuscle = 2131362524;

  public static final int llMyData = 2131362525;

  public static final int llName = 2131362526;

  public static final int llNoData = 2131362527;

  public static final int llOne = 2131362528;

  public static final int llOnlineclass = 2131362529;

  public static final int llPostion = 2131362530;

  public static final int llPyquan = 2131362531;

  public static final int llRoot = 2131362532;

  public static final int llSaoYiSao = 2131362533;

  public static final int llSaoYiSao2 = 2131362534;

  public static final int llSaoYiSaoData = 2131362535;

  public static final int llScreen = 2131362536;

  public static final int llSearch = 2131362537;

  public static final int llSelect = 2131362538;

  public static final int llSelectDevice = 2131362539;

  public static final int llSelectDevice1 = 2131362540;

  public static final int llSelectPai = 2131362541;

  public static final int llSex = 2131362542;

  public static final int llShow = 2131362543;

  public static final int llShowBattery = 2131362544;

  public static final int llShowData = 2131362545;

  public static final int llSport = 2131362546;

  public static final int llSportsphoto = 2131362547;

  public static final int llStatic_hr = 2131362548;

  public static final int llTab1 = 2131362549;

  public static final int llTab2 = 2131362550;

  public static final int llTab3 = 2131362551;

  public static final int llTabs = 2131362552;

  public static final int llTag = 2131362553;

  public static final int llTextView = 2131362554;

  public static final int llThisBattery = 2131362555;

  public static final int llThisTuPo = 2131362556;

  public static final int llTime = 2131362557;

  public static final int llTip = 2131362558;

  public static final int llTuPo = 2131362559;

  public static final int llTwo = 2131362560;

  public static final int llUnit = 2131362561;

  public static final int llUnit2 = 2131362562;

  public static final int llUnit3 = 2131362563;

  public static final int llUnit4 = 2131362564;

  /**
   * llUser and llUser1 take 2131362565 and 2131362566. lluser, at 2131362602, is a separate field
   * that differs only in case.
   */
  public static final int llUser = 2131362565;

  public static final int llUser1 = 2131362566;

  public static final int llVenue = 2131362567;

  public static final int llVersion = 2131362568;

  public static final int llVidoUp = 2131362569;

  public static final int llVip = 2131362570;

  public static final int llVisceralFat = 2131362571;

  public static final int llWaistline = 2131362572;

  public static final int llWeight = 2131362573;

  /**
   * llWeixin holds 2131362574 and llweixin holds 2131362603. They are two fields, and the
   * lowercase one sorts after all camel-case ll names.
   */
  public static final int llWeixin = 2131362574;

  public static final int llWex = 2131362575;

  public static final int llXlj = 2131362576;

  public static final int llYinsi = 2131362577;

  public static final int llYuanGong = 2131362578;

  public static final int llZhuXiao = 2131362579;

  /**
   * ll_1 (2131362580) comes directly after llZhuXiao (2131362579). The underscore sorts above
   * every capital letter but below every lowercase letter, so the ll_ names fall between the two
   * groups.
   */
  public static final int ll_1 = 2131362580;

  public static final int ll_2 = 2131362581;

  public static final int ll_card = 2131362582;

  public static final int ll_image_slide = 2131362583;

  public static final int ll_ubind = 2131362584;

  public static final int ll_week = 2131362585;

  public static final int ll_xljName = 2131362586;

  public static final int ll_xljName1 = 2131362587;

  /**
   * llbanner, at 2131362588, follows ll_xljName1 at 2131362587. This is where the ll names with a
   * lowercase third letter begin.
   */
  public static final int llbanner = 2131362588;

  public static final int llc = 2131362589;

  public static final int llcangku = 2131362590;

  public static final int lldaishangjia = 2131362591;

  public static final int lldata = 2131362592;

  public static final int lldata1 = 2131362593;

  public static final int lldata2 = 2131362594;

  public static final int lldatas = 2131362595;

  public static final int lldian = 2131362596;

  public static final int llduihuan = 2131362597;

  public static final int llheartrate = 2131362598;

  /**
   * lljilu is 2131362599. Code that uses llJiLu gets 2131362513 instead, 86 lower.
   */
  public static final int lljilu = 2131362599;

  public static final int llsleep = 2131362600;

  public static final int lltiweng = 2131362601;

  public static final int lluser = 2131362602;

  public static final int llweixin = 2131362603;

  public static final int llweiyundong = 2131362604;

  public static final int llxinlv = 2131362605;

  public static final int llxueyang = 2131362606;

  public static final int llyundong = 2131362607;

  public static final int ls = 2131362608;

  public static final int lvBodyData = 2131362609;

  public static final int lvBodyData2 = 2131362610;

  public static final int lvBodyWeidu = 2131362611;

  public static final int mVideo = 2131362612;

  public static final int mWebView = 2131362613;

  public static final int mask_phone = 2131362614;

  public static final int masked = 2131362615;

  public static final int matrix = 2131362616;

  public static final int matter = 2131362617;

  public static final int media_actions = 2131362618;

  public static final int menu_crop = 2131362619;

  public static final int menu_loader = 2131362620;

  public static final int message = 2131362621;

  public static final int messageText = 2131362622;

  public static final int mfrl = 2131362623;

  public static final int middle = 2131362624;

  public static final int min = 2131362625;

  public static final int minVideo = 2131362626;

  public static final int mini = 2131362627;

  public static final int mixed = 2131362628;

  public static final int mode_all = 2131362629;

  public static final int mode_fix = 2131362630;

  public static final int mode_only_current = 2131362631;

  public static final int modify = 2131362632;

  public static final int modular = 2131362633;

  /**
   * modular1 to modular9 follow modular at 2131362634 to 2131362642. With single-digit suffixes,
   * the text order gives each its numeric place.
   */
  public static final int modular1 = 2131362634;

  public static final int modular2 = 2131362635;

  public static final int modular3 = 2131362636;

  public static final int modular4 = 2131362637;

  public static final int modular5 = 2131362638;

  public static final int modular6 = 2131362639;

  public static final int modular7 = 2131362640;

  public static final int modular8 = 2131362641;

  public static final int modular9 = 2131362642;

  public static final int mon = 2131362643;

  public static final int month = 2131362644;

  public static final int more = 2131362645;

  public static final int moreBut = 2131362646;

  public static final int mtrl_child_content_container = 2131362647;

  public static final int mtrl_internal_children_alpha_tag = 2131362648;

  public static final int multi_mode = 2131362649;

  public static final int multiply = 2131362650;

  public static final int muscle_contentText = 2131362651;

  public static final int myBack = 2131362652;

  public static final int my_device = 2131362653;

  public static final int my_device_image = 2131362654;

  public static final int mywebview = 2131362655;

  public static final int navigation_header_container = 2131362656;

  public static final int negativeBtn = 2131362657;

  public static final int negativeLayout = 2131362658;

  public static final int nestedScroll = 2131362659;

  public static final int nestedScrollView = 2131362660;

  public static final int nestedScrollView2 = 2131362661;

  public static final int nestedScrollView3 = 2131362662;

  public static final int never = 2131362663;

  public static final int nextBtn = 2131362664;

  public static final int nextStep = 2131362665;

  public static final int none = 2131362666;

  public static final int normal = 2131362667;

  public static final int not_show = 2131362668;

  public static final int notification_background = 2131362669;

  public static final int notification_main_column = 2131362670;

  public static final int notification_main_column_container = 2131362671;

  public static final int nsRoot = 2131362672;

  public static final int nsvRoot = 2131362673;

  public static final int numIndicator = 2131362674;

  public static final int numIndicatorInside = 2131362675;

  public static final int number = 2131362676;

  public static final int numberText = 2131362677;

  public static final int numberText2 = 2131362678;

  public static final int numberText3 = 2131362679;

  public static final int oclker = 2131362680;

  public static final int off = 2131362681;

  public static final int on = 2131362682;

  public static final int only_month_view = 2131362683;

  public static final int only_week_view = 2131362684;

  public static final int open = 2131362685;

  public static final int openList = 2131362686;

  public static final int options1 = 2131362687;

  public static final int options2 = 2131362688;

  public static final int options3 = 2131362689;

  public static final int optionspicker = 2131362690;

  public static final int outline = 2131362691;

  public static final int outmost_container = 2131362692;

  public static final int packed = 2131362693;

  public static final int pagerEvCard = 2131362694;

  public static final int pagerTab = 2131362695;

  public static final int parallax = 2131362696;

  public static final int parent = 2131362697;

  public static final int parentPanel = 2131362698;

  public static final int parent_matrix = 2131362699;

  public static final int percent = 2131362700;

  public static final int performance = 2131362701;

  public static final int permissionIcon = 2131362702;

  public static final int permissionText = 2131362703;

  public static final int permissionsLayout = 2131362704;

  public static final int phoneNumber = 2131362705;

  public static final int pin = 2131362706;

  public static final int pns_nav_return = 2131362707;

  public static final int pns_nav_title = 2131362708;

  public static final int pns_optional_layer_container = 2131362709;

  public static final int pns_protocol_checkbox = 2131362710;

  public static final int pns_protocol_textview = 2131362711;

  /**
   * popBack takes 2131362712, far above PoPBack at 2131361827. The two names differ only in the
   * case of the second 'P'.
   */
  public static final int popBack = 2131362712;

  public static final int positiveBtn = 2131362713;

  public static final int positiveLayout = 2131362714;

  public static final int potential_list = 2131362715;

  public static final int prStudent = 2131362716;

  public static final int prTime = 2131362717;

  public static final int progress_bar_parent = 2131362718;

  public static final int progress_circular = 2131362719;

  public static final int progress_horizontal = 2131362720;

  public static final int prompt = 2131362721;

  public static final int pull_out = 2131362722;

  public static final int pyq = 2131362723;

  public static final int pyqText = 2131362724;

  public static final int quit = 2131362725;

  public static final int radio = 2131362726;

  public static final int radioBut = 2131362727;

  public static final int range_mode = 2131362728;

  public static final int ratio_16_9 = 2131362729;

  public static final int ratio_3_4 = 2131362730;

  public static final int ratio_4_3 = 2131362731;

  public static final int ratio_9_16 = 2131362732;

  public static final int rbCount = 2131362733;

  public static final int rbGetWeight = 2131362734;

  public static final int rbGroup = 2131362735;

  public static final int rbHip = 2131362736;

  public static final int rbMan = 2131362737;

  public static final int rbSelfWeight = 2131362738;

  public static final int rbTimes = 2131362739;

  public static final int rbTypes = 2131362740;

  public static final int rbWastline = 2131362741;

  public static final int rbWoman = 2131362742;

  public static final int rcBreakThrough = 2131362743;

  public static final int rcChallengeMyself = 2131362744;

  public static final int rcProminentContribution = 2131362745;

  public static final int re1 = 2131362746;

  public static final int reChatch = 2131362747;

  public static final int recycler = 2131362748;

  /**
   * recyclerView holds 2131362749, the lowercase-initial twin of RecyclerView at 2131361837. The
   * two values lie 912 apart.
   */
  public static final int recyclerView = 2131362749;

  public static final int referee_icon = 2131362750;

  public static final int restart_preview = 2131362751;

  public static final int return_scan_result = 2131362752;

  public static final int rg = 2131362753;

  public static final int rgSex = 2131362754;

  public static final int rgTab = 2131362755;

  public static final int right = 2131362756;

  public static final int right_icon = 2131362757;

  public static final int right_side = 2131362758;

  public static final int right_to_left = 2131362759;

  public static final int rl1 = 2131362760;

  public static final int rlAction = 2131362761;

  public static final int rlArm = 2131362762;

  public static final int rlBodyFat = 2131362763;

  public static final int rlGroup = 2131362764;

  public static final int rlHeight = 2131362765;

  public static final int rlHig = 2131362766;

  public static final int rlLeg = 2131362767;

  public static final int rlMaxHr = 2131362768;

  public static final int rlMuscle = 2131362769;

  public static final int rlPhotos = 2131362770;

  public static final int rlPrivate = 2131362771;

  public static final int rlRecords = 2131362772;

  public static final int rlStaticHr = 2131362773;

  public static final int rlStep = 2131362774;

  public static final int rlStudent = 2131362775;

  public static final int rlTiCe = 2131362776;

  public static final int rlTrainPlan = 2131362777;

  public static final int rlVisceraFat = 2131362778;

  public static final int rlWaistline = 2131362779;

  public static final int rlWeight = 2131362780;

  public static final int rlXinFei = 2131362781;

  public static final int root = 2131362782;

  public static final int rotate_scroll_wheel = 2131362783;

  /**
   * rv1 to rv3 take 2131362784 to 2131362786 and come before rvActivity. The rv camel-case names
   * then run to rvYuanGon, and rv_topbar follows them.
   */
  public static final int rv1 = 2131362784;

  public static final int rv2 = 2131362785;

  public static final int rv3 = 2131362786;

  public static final int rvActivity = 2131362787;

  public static final int rvCard = 2131362788;

  public static final int rvContent = 2131362789;

  public static final int rvCounts = 2131362790;

  public static final int rvDevice = 2131362791;

  public static final int rvDevice1 = 2131362792;

  public static final int rvDuiHuanJiLu = 2131362793;

  public static final int rvDynamic = 2131362794;

  public static final int rvHeXiaJiLu = 2131362795;

  public static final int rvHuoQu = 2131362796;

  public static final int rvImage = 2131362797;

  public static final int rvImager = 2131362798;

  public static final int rvImg = 2131362799;

  public static final int rvLeft = 2131362800;

  public static final int rvPlans = 2131362801;

  public static final int rvPrivateDevice = 2131362802;

  public static final int rvPublicDevice = 2131362803;

  public static final int rvRecords = 2131362804;

  public static final int rvRight = 2131362805;

  public static final int rvTrainInfo = 2131362806;

  public static final int rvTrainPlans = 2131362807;

  public static final int rvTrains = 2131362808;

  public static final int rvTypes = 2131362809;

  public static final int rvVenueData = 2131362810;

  public static final int rvVs = 2131362811;

  public static final int rvWeiHuoQu = 2131362812;

  public static final int rvYuanGon = 2131362813;

  public static final int rv_topbar = 2131362814;

  public static final int sRefresh = 2131362815;

  public static final int sat = 2131362816;

  public static final int save_image_matrix = 2131362817;

  public static final int save_non_transition_alpha = 2131362818;

  public static final int save_scale_type = 2131362819;

  public static final int scale_scroll_wheel = 2131362820;

  public static final int scanning_devices_list = 2131362821;

  public static final int score = 2131362822;

  public static final int screen = 2131362823;

  public static final int scroll = 2131362824;

  public static final int scrollIndicatorDown = 2131362825;

  public static final int scrollIndicatorUp = 2131362826;

  public static final int scrollView = 2131362827;

  public static final int scrollable = 2131362828;

  public static final int search_badge = 2131362829;

  public static final int search_bar = 2131362830;

  public static final int search_button = 2131362831;

  public static final int search_close_btn = 2131362832;

  public static final int search_edit_frame = 2131362833;

  public static final int search_go_btn = 2131362834;

  public static final int search_mag_icon = 2131362835;

  public static final int search_plate = 2131362836;

  public static final int search_src_text = 2131362837;

  public static final int search_voice_btn = 2131362838;

  public static final int second = 2131362839;

  public static final int selectLayout = 2131362840;

  public static final int select_dialog_listview = 2131362841;

  public static final int selected = 2131362842;

  public static final int setPoP = 2131362843;

  public static final int settingBtn = 2131362844;

  public static final int short_line1 = 2131362845;

  public static final int short_line2 = 2131362846;

  public static final int short_line3 = 2131362847;

  public static final int shortcut = 2131362848;

  public static final int showCustom = 2131362849;

  public static final int showHome = 2131362850;

  public static final int showTitle = 2131362851;

  public static final int show_always = 2131362852;

  public static final int show_on_touch = 2131362853;

  public static final int shrink = 2131362854;

  public static final int single_mode = 2131362855;

  public static final int slConent = 2131362856;

  public static final int slRefresh = 2131362857;

  public static final int slRoot = 2131362858;

  public static final int slSwipe = 2131362859;

  public static final int slWebRefresh = 2131362860;

  public static final int smallLabel = 2131362861;

  public static final int snackbar_action = 2131362862;

  public static final int snackbar_text = 2131362863;

  public static final int snap = 2131362864;

  public static final int snapMargins = 2131362865;

  public static final int socialize_image_view = 2131362866;

  public static final int socialize_text_view = 2131362867;

  public static final int source = 2131362868;

  public static final int spHeader = 2131362869;

  public static final int spacer = 2131362870;

  public static final int special_effects_controller_view_tag = 2131362871;

  public static final int split_action_bar = 2131362872;

  public static final int sportsPhotoPager = 2131362873;

  public static final int spread = 2131362874;

  public static final int spread_inside = 2131362875;

  public static final int square = 2131362876;

  public static final int src_atop = 2131362877;

  public static final int src_in = 2131362878;

  public static final int src_over = 2131362879;

  public static final int srl_classics_arrow = 2131362880;

  public static final int srl_classics_center = 2131362881;

  public static final int srl_classics_progress = 2131362882;

  public static final int srl_classics_title = 2131362883;

  public static final int srl_classics_update = 2131362884;

  public static final int srl_tag = 2131362885;

  public static final int standard = 2131362886;

  public static final int start = 2131362887;

  public static final int startImg = 2131362888;

  public static final int startLogServer = 2131362889;

  public static final int startText = 2131362890;

  public static final int startTime = 2131362891;

  public static final int startWebICP = 2131362892;

  public static final int state_aspect_ratio = 2131362893;

  public static final int state_rotate = 2131362894;

  public static final int state_scale = 2131362895;

  public static final int status_bar_latest_event_content = 2131362896;

  public static final int statusbarutil_fake_status_bar_view = 2131362897;

  public static final int statusbarutil_translucent_view = 2131362898;

  public static final int stereoMetric = 2131362899;

  public static final int stereoMetricCard = 2131362900;

  public static final int stretch = 2131362901;

  public static final int studen_ttoal_jf = 2131362902;

  public static final int studentview = 2131362903;

  public static final int studentview1 = 2131362904;

  public static final int submenuarrow = 2131362905;

  public static final int submit_area = 2131362906;

  public static final int successful = 2131362907;

  public static final int sun = 2131362908;

  public static final int surfaceView = 2131362909;

  public static final int svRoot = 2131362910;

  public static final int sv_preview = 2131362911;

  public static final int switchView = 2131362912;

  public static final int swjiuzuo = 2131362913;

  public static final int swlayout = 2131362914;

  public static final int swliangping = 2131362915;

  public static final int swtianqi = 2131362916;

  public static final int tXLJSvaer = 2131362917;

  public static final int tabMode = 2131362918;

  public static final int tagText = 2131362919;

  public static final int tagView = 2131362920;

  /**
   * tag_1 to tag_3 sort before tag_accessibility_actions because digits are below lowercase
   * letters. The tag_ run then continues in plain text order up to
   * tag_window_insets_animation_callback.
   */
  public static final int tag_1 = 2131362921;

  public static final int tag_2 = 2131362922;

  public static final int tag_3 = 2131362923;

  public static final int tag_accessibility_actions = 2131362924;

  public static final int tag_accessibility_clickable_spans = 2131362925;

  public static final int tag_accessibility_heading = 2131362926;

  public static final int tag_accessibility_pane_title = 2131362927;

  public static final int tag_on_apply_window_listener = 2131362928;

  public static final int tag_on_receive_content_listener = 2131362929;

  public static final int tag_on_receive_content_mime_types = 2131362930;

  public static final int tag_screen_reader_focusable = 2131362931;

  public static final int tag_state_description = 2131362932;

  public static final int tag_transition_group = 2131362933;

  public static final int tag_unhandled_key_event_manager = 2131362934;

  public static final int tag_unhandled_key_listeners = 2131362935;

  public static final int tag_window_insets_animation_callback = 2131362936;

  public static final int tbName = 2131362937;

  public static final int tbTabs = 2131362938;

  public static final int text = 2131362939;

  /**
   * text1 is 2131362940, and text_1 is a separate field at 2131362980. After text1 come text10,
   * then text1001 to text1007, and only then text11 at 2131362949.
   */
  public static final int text1 = 2131362940;

  public static final int text10 = 2131362941;

  public static final int text1001 = 2131362942;

  public static final int text1002 = 2131362943;

  public static final int text1003 = 2131362944;

  public static final int text1004 = 2131362945;

  public static final int text1005 = 2131362946;

  public static final int text1006 = 2131362947;

  public static final int text1007 = 2131362948;

  public static final int text11 = 2131362949;

  public static final int text12 = 2131362950;

  /**
   * text1234 sits between text12 (2131362950) and text13 (2131362952). The text '12' is a prefix
   * of '1234', and '3' sorts after '2', so the number 1234 plays no part in placing it.
   */
  public static final int text1234 = 2131362951;

  public static final int text13 = 2131362952;

  public static final int text14 = 2131362953;

  public static final int text2 = 2131362954;

  public static final int text3 = 2131362955;

  public static final int text4 = 2131362956;

  public static final int text5 = 2131362957;

  public static final int text6 = 2131362958;

  public static final int text7 = 2131362959;

  public static final int text8 = 2131362960;

  public static final int text9 = 2131362961;

  /**
   * textM_S (2131362962) comes before textSpacerNoButtons because 'M' (77) is below 'S' (83). The
   * underscore in the name does not affect where it goes.
   */
  public static final int textM_S = 2131362962;

  public static final int textSpacerNoButtons = 2131362963;

  public static final int textSpacerNoTitle = 2131362964;

  public static final int textStart = 2131362965;

  public static final int textView = 2131362966;

  public static final int textView1 = 2131362967;

  public static final int textView10 = 2131362968;

  public static final int textView2 = 2131362969;

  public static final int textView3 = 2131362970;

  /**
   * textView4 and textView4Sa take 2131362971 and 2131362972. The same base-then-Sa pair follows
   * for textView5 at 2131362973 and 2131362974.
   */
  public static final int textView4 = 2131362971;

  public static final int textView4Sa = 2131362972;

  public static final int textView5 = 2131362973;

  public static final int textView5Sa = 2131362974;

  public static final int textView6 = 2131362975;

  public static final int textView7 = 2131362976;

  public static final int textView8 = 2131362977;

  public static final int textView9 = 2131362978;

  public static final int textViewCustom = 2131362979;

  /**
   * text_1 to text_3 take 2131362980 to 2131362982, after textViewCustom at 2131362979. The
   * underscore (95) outranks the 'V' (86) of textView.
   */
  public static final int text_1 = 2131362980;

  public static final int text_2 = 2131362981;

  public static final int text_3 = 2131362982;

  public static final int text_input_password_toggle = 2131362983;

  public static final int text_view_rotate = 2131362984;

  public static final int text_view_scale = 2131362985;

  public static final int textcons = 2131362986;

  public static final int textinput_counter = 2131362987;

  public static final int textinput_error = 2131362988;

  public static final int textinput_helper_text = 2131362989;

  public static final int thighText = 2131362990;

  public static final int thisHande = 2131362991;

  public static final int time = 2131362992;

  public static final int timeText = 2131362993;

  public static final int timepicker = 2131362994;

  public static final int title = 2131362995;

  public static final int titleContext = 2131362996;

  public static final int titleDividerNoCustom = 2131362997;

  public static final int titleText = 2131362998;

  public static final int titleView = 2131362999;

  public static final int title_template = 2131363000;

  public static final int tizon = 2131363001;

  public static final int to_left = 2131363002;

  public static final int to_right = 2131363003;

  public static final int toolbar = 2131363004;

  public static final int toolbar_title = 2131363005;

  public static final int top = 2131363006;

  public static final int topPanel = 2131363007;

  public static final int top_to_bottom = 2131363008;

  public static final int touch_outside = 2131363009;

  public static final int training_card_avatar = 2131363010;

  public static final int training_card_cal = 2131363011;

  public static final int training_card_cal_img = 2131363012;

  public static final int training_card_cal_img_container = 2131363013;

  public static final int training_card_ck = 2131363014;

  public static final int training_card_ck_img = 2131363015;

  public static final int training_card_ck_img_container = 2131363016;

  public static final int training_card_hr = 2131363017;

  public static final int training_card_hr_img = 2131363018;

  public static final int training_card_intensity = 2131363019;

  public static final int training_card_item_container = 2131363020;

  public static final int training_card_name = 2131363021;

  public static final int transition_current_scene = 2131363022;

  public static final int transition_layout_save = 2131363023;

  public static final int transition_position = 2131363024;

  public static final int transition_scene_layoutid_cache = 2131363025;

  public static final int transition_transform = 2131363026;

  public static final int tv = 2131363027;

  /**
   * tv0 (2131363028) is followed by tv1, tv10, tv11, tv2 and tv22. So tv2 is four above tv1, and
   * tv3 at 2131363034 lies five above it.
   */
  public static final int tv0 = 2131363028;

  public static final int tv1 = 2131363029;

  public static final int tv10 = 2131363030;

  public static final int tv11 = 2131363031;

  public static final int tv2 = 2131363032;

  public static final int tv22 = 2131363033;

  public static final int tv3 = 2131363034;

  public static final int tv33 = 2131363035;

  public static final int tv4 = 2131363036;

  public static final int tv44 = 2131363037;

  public static final int tv5 = 2131363038;

  public static final int tv6 = 2131363039;

  public static final int tv7 = 2131363040;

  public static final int tv8 = 2131363041;

  public static final int tv9 = 2131363042;

  public static final int tvAction = 2131363043;

  public static final int tvActionName = 2131363044;

  public static final int tvActivityName = 2131363045;

  public static final int tvActivityName1 = 2131363046;

  public static final int tvAddAction = 2131363047;

  public static final int tvAddData = 2131363048;

  public static final int tvAddDevice = 2131363049;

  public static final int tvAddNewDevice = 2131363050;

  public static final int tvAddNewDevice1 = 2131363051;

  public static final int tvAddNewUser = 2131363052;

  public static final int tvAddPlan = 2131363053;

  public static final int tvAddStudentCount = 2131363054;

  /**
   * tvAddress is 2131363055 and tvaddress is 2131363399. They are separate fields whose names
   * differ only in the case of the 'a'.
   */
  public static final int tvAddress = 2131363055;

  /**
   * tvAge holds 2131363056, and tvAges follows it directly. The lowercase tvage is a separate
   * field at 2131363400.
   */
  public static final int tvAge = 2131363056;

  public static final int tvAges = 2131363057;

  public static final int tvAgree = 2131363058;

  public static final int tvAllData = 2131363059;

  public static final int tvArm = 2131363060;

  public static final int tvAverageHeart = 2131363061;

  public static final int tvAverageHeartRate = 2131363062;

  public static final int tvBackgroundSet = 2131363063;

  public static final int tvBattery = 2131363064;

  public static final int tvBatterySet = 2131363065;

  public static final int tvBatterys = 2131363066;

  public static final int tvBind = 2131363067;

  public static final int tvBirthDay = 2131363068;

  public static final int tvBmi = 2131363069;

  public static final int tvBmiPercent = 2131363070;

  public static final int tvBmiTip = 2131363071;

  public static final int tvBodyEndDate = 2131363072;

  public static final int tvBodyFat = 2131363073;

  public static final int tvBodyFatTip = 2131363074;

  public static final int tvBodyName = 2131363075;

  public static final int tvBodyStartDate = 2131363076;

  public static final int tvBodyWeiduEndDate = 2131363077;

  public static final int tvBodyWeiduStartDate = 2131363078;

  public static final int tvBreakThroughNumber = 2131363079;

  public static final int tvBuoy = 2131363080;

  public static final int tvBuy = 2131363081;

  /**
   * tvCK (2131363082) and tvCk (2131363090) are different fields. So are tvCKRank and tvCkRank at
   * 2131363083 and 2131363091. The all-capital forms come first because 'K' (75) is below 'a' and
   * 'k'.
   */
  public static final int tvCK = 2131363082;

  public static final int tvCKRank = 2131363083;

  public static final int tvCal = 2131363084;

  public static final int tvCallOn = 2131363085;

  public static final int tvCancle = 2131363086;

  public static final int tvChallengeMyself = 2131363087;

  public static final int tvChun = 2131363088;

  public static final int tvCi = 2131363089;

  public static final int tvCk = 2131363090;

  public static final int tvCkRank = 2131363091;

  /**
   * tvCkl and tvCklSa are consecutive, at 2131363092 and 2131363093. Unlike banner and bannerSa,
   * no other name sorts between them.
   */
  public static final int tvCkl = 2131363092;

  public static final int tvCklSa = 2131363093;

  public static final int tvClRank = 2131363094;

  public static final int tvClassTip = 2131363095;

  public static final int tvClose = 2131363096;

  public static final int tvCloseClass = 2131363097;

  public static final int tvCm = 2131363098;

  public static final int tvCoachName = 2131363099;

  public static final int tvCocahName = 2131363100;

  public static final int tvConnectStatus = 2131363101;

  public static final int tvCopy = 2131363102;

  public static final int tvCount = 2131363103;

  public static final int tvCreate = 2131363104;

  public static final int tvCreateReport = 2131363105;

  public static final int tvCurrentMonth = 2131363106;

  public static final int tvCurrentMonthCK = 2131363107;

  public static final int tvCurrentMonthCle = 2131363108;

  public static final int tvCurrentValue = 2131363109;

  public static final int tvCurrentValue2 = 2131363110;

  public static final int tvCurrentValueTip = 2131363111;

  public static final int tvCurrentValueTip2 = 2131363112;

  public static final int tvCurrentValueUnit = 2131363113;

  public static final int tvCurrentValueUnit2 = 2131363114;

  /**
   * tvDanWei (2131363115) and tvDanwei (2131363116) differ only in the case of one letter. They
   * land next to each other because nothing sorts between 'W' (87) and 'w' (119) among these
   * names.
   */
  public static final int tvDanWei = 2131363115;

  public static final int tvDanwei = 2131363116;

  public static final int tvData = 2131363117;

  public static final int tvDate = 2131363118;

  public static final int tvDateTime = 2131363119;

  public static final int tvDay = 2131363120;

  public static final int tvDayCh = 2131363121;

  public static final int tvDelete = 2131363122;

  public static final int tvDesc = 2131363123;

  public static final int tvDetail = 2131363124;

  public static final int tvDevice = 2131363125;

  public static final int tvDeviceName = 2131363126;

  public static final int tvDurction = 2131363127;

  public static final int tvEdTime = 2131363128;

  public static final int tvEdit = 2131363129;

  public static final int tvEndTime = 2131363130;

  public static final int tvEndTime2 = 2131363131;

  public static final int tvExerciseIntensity = 2131363132;

  public static final int tvExerciseLevel = 2131363133;

  public static final int tvExercisePercent = 2131363134;

  public static final int tvExit = 2131363135;

  public static final int tvFabu = 2131363136;

  public static final int tvFangwen = 2131363137;

  public static final int tvFinish = 2131363138;

  public static final int tvFrequency = 2131363139;

  public static final int tvGen = 2131363140;

  public static final int tvGen1 = 2131363141;

  public static final int tvGen3 = 2131363142;

  public static final int tvGen4 = 2131363143;

  public static final int tvGengDuo = 2131363144;

  public static final int tvGetBodyData = 2131363145;

  public static final int tvGoOutCalss = 2131363146;

  public static final int tvGymName = 2131363147;

  public static final int tvHeartRate = 2131363148;

  public static final int tvHeartRateStrong = 2131363149;

  public static final int tvHeight = 2131363150;

  public static final int tvHeightSvaer = 2131363151;

  public static final int tvHeights = 2131363152;

  public static final int tvHexiao = 2131363153;

  public static final int tvHig = 2131363154;

  public static final int tvHips = 2131363155;

  public static final int tvHis = 2131363156;

  public static final int tvHr = 2131363157;

  public static final int tvId = 2131363158;

  public static final int tvIndex = 2131363159;

  public static final int tvInitValue = 2131363160;

  public static final int tvInitValue2 = 2131363161;

  public static final int tvInitValueTip = 2131363162;

  public static final int tvInitValueTip2 = 2131363163;

  public static final int tvInitValueUnit = 2131363164;

  public static final int tvInitValueUnit2 = 2131363165;

  public static final int tvJiazhi = 2131363166;

  /**
   * tvJifeng holds 2131363167. The lowercase form tvjifeng is a separate field at 2131363406, so
   * it is not this one.
   */
  public static final int tvJifeng = 2131363167;

  /**
   * tvKG (2131363168) and tvKg (2131363171) have tvKcal and tvKcalRank between them. The order is
   * 'G' (71), then 'c' (99), then 'g' (103), which puts the two Kcal names in the middle.
   */
  public static final int tvKG = 2131363168;

  public static final int tvKcal = 2131363169;

  public static final int tvKcalRank = 2131363170;

  public static final int tvKg = 2131363171;

  public static final int tvLastArm = 2131363172;

  public static final int tvLastBmi = 2131363173;

  public static final int tvLastBmiTip = 2131363174;

  public static final int tvLastBodyFat = 2131363175;

  public static final int tvLastBodyFatTip = 2131363176;

  public static final int tvLastData = 2131363177;

  public static final int tvLastHeight = 2131363178;

  public static final int tvLastHips = 2131363179;

  public static final int tvLastLeg = 2131363180;

  public static final int tvLastMaxHr = 2131363181;

  public static final int tvLastMuscleMass = 2131363182;

  public static final int tvLastStaticHr = 2131363183;

  public static final int tvLastVisceralFat = 2131363184;

  public static final int tvLastVisceralFatTip = 2131363185;

  public static final int tvLastWaistline = 2131363186;

  public static final int tvLastWeight = 2131363187;

  public static final int tvLately = 2131363188;

  public static final int tvLeftTip = 2131363189;

  public static final int tvLeftValue = 2131363190;

  public static final int tvLeg = 2131363191;

  public static final int tvLevel1 = 2131363192;

  public static final int tvLevel2 = 2131363193;

  public static final int tvLevel3 = 2131363194;

  public static final int tvLevel4 = 2131363195;

  public static final int tvLevel5 = 2131363196;

  public static final int tvLevel6 = 2131363197;

  public static final int tvLevel7 = 2131363198;

  public static final int tvLoginName = 2131363199;

  public static final int tvMarketing = 2131363200;

  public static final int tvMaxCount = 2131363201;

  public static final int tvMaxCountUnit = 2131363202;

  public static final int tvMaxHRSave = 2131363203;

  public static final int tvMaxHeart = 2131363204;

  public static final int tvMaxHeartRate = 2131363205;

  public static final int tvMaxHr = 2131363206;

  public static final int tvMaxValue = 2131363207;

  public static final int tvMaxValue2 = 2131363208;

  public static final int tvMaxValueUnit = 2131363209;

  public static final int tvMessage = 2131363210;

  public static final int tvMinHRSave = 2131363211;

  public static final int tvMinHeart = 2131363212;

  public static final int tvMinHeartRate = 2131363213;

  public static final int tvMinValue = 2131363214;

  public static final int tvMinValue2 = 2131363215;

  public static final int tvMine = 2131363216;

  public static final int tvMinute = 2131363217;

  public static final int tvMonth = 2131363218;

  /**
   * tvMonthCK (2131363219) and tvMonthCk (2131363223) are distinct fields. tvMonthCKs, tvMonthCal
   * and tvMonthCh sort between them by char code.
   */
  public static final int tvMonthCK = 2131363219;

  public static final int tvMonthCKs = 2131363220;

  public static final int tvMonthCal = 2131363221;

  public static final int tvMonthCh = 2131363222;

  public static final int tvMonthCk = 2131363223;

  public static final int tvMonthCle = 2131363224;

  public static final int tvMonthDay = 2131363225;

  public static final int tvMonthEn = 2131363226;

  public static final int tvMonthTime = 2131363227;

  public static final int tvMonthTimes = 2131363228;

  public static final int tvMore = 2131363229;

  public static final int tvMoreDetail = 2131363230;

  public static final int tvMotion = 2131363231;

  public static final int tvMovement = 2131363232;

  public static final int tvMovementName = 2131363233;

  public static final int tvMovementTime = 2131363234;

  public static final int tvMuscle = 2131363235;

  public static final int tvName = 2131363236;

  public static final int tvName1 = 2131363237;

  public static final int tvName2 = 2131363238;

  public static final int tvName3 = 2131363239;

  public static final int tvNext = 2131363240;

  public static final int tvNo = 2131363241;

  public static final int tvNoLimitSet = 2131363242;

  public static final int tvNormalHeartRate = 2131363243;

  public static final int tvNum = 2131363244;

  /**
   * tvNumber is followed by tvNumber1 to tvNumber3 and then tvNumberSa at 2131363249. So the Sa
   * value here is four above the base, not one.
   */
  public static final int tvNumber = 2131363245;

  public static final int tvNumber1 = 2131363246;

  public static final int tvNumber2 = 2131363247;

  public static final int tvNumber3 = 2131363248;

  public static final int tvNumberSa = 2131363249;

  public static final int tvOk = 2131363250;

  public static final int tvOldPrice1 = 2131363251;

  public static final int tvOldPrice2 = 2131363252;

  public static final int tvOneName = 2131363253;

  public static final int tvOpenClass = 2131363254;

  public static final int tvPage = 2131363255;

  public static final int tvPaiHang = 2131363256;

  /**
   * tvPapeoNumber and tvPapeoNumberSa are consecutive, at 2131363257 and 2131363258, because no
   * other name extends tvPapeoNumber.
   */
  public static final int tvPapeoNumber = 2131363257;

  public static final int tvPapeoNumberSa = 2131363258;

  public static final int tvPay = 2131363259;

  public static final int tvPeople = 2131363260;

  public static final int tvPercent = 2131363261;

  public static final int tvPhone = 2131363262;

  public static final int tvPhoneNumber = 2131363263;

  public static final int tvPrice1 = 2131363264;

  public static final int tvPrice2 = 2131363265;

  public static final int tvProgress = 2131363266;

  public static final int tvProgressMax = 2131363267;

  public static final int tvProminentContribution = 2131363268;

  public static final int tvQuanName = 2131363269;

  /**
   * tvRECEIVE and tvRECEIVE_NUM (2131363270 and 2131363271) come before tvRankTitle because
   * capital 'E' (69) is below lowercase 'a' (97).
   */
  public static final int tvRECEIVE = 2131363270;

  public static final int tvRECEIVE_NUM = 2131363271;

  public static final int tvRankTitle = 2131363272;

  public static final int tvReEdit = 2131363273;

  public static final int tvRecord = 2131363274;

  public static final int tvRecordTime = 2131363275;

  public static final int tvRecoverHeart = 2131363276;

  public static final int tvRenShu = 2131363277;

  public static final int tvResult = 2131363278;

  public static final int tvRevamp = 2131363279;

  public static final int tvRightTip = 2131363280;

  public static final int tvRightValue = 2131363281;

  public static final int tvSave = 2131363282;

  public static final int tvSaveImg = 2131363283;

  public static final int tvSc = 2131363284;

  public static final int tvSc1 = 2131363285;

  public static final int tvSc2 = 2131363286;

  public static final int tvScanAgain = 2131363287;

  public static final int tvSearch = 2131363288;

  public static final int tvSecond = 2131363289;

  public static final int tvSelect = 2131363290;

  public static final int tvSelectAlbum = 2131363291;

  public static final int tvSelectCamera = 2131363292;

  public static final int tvSelectDevice = 2131363293;

  public static final int tvSelectOnline = 2131363294;

  public static final int tvSelectUserName = 2131363295;

  public static final int tvSendSms = 2131363296;

  public static final int tvSex = 2131363297;

  public static final int tvShengyu = 2131363298;

  public static final int tvShowRecord = 2131363299;

  public static final int tvShowSelectDevice = 2131363300;

  public static final int tvShuLiang = 2131363301;

  public static final int tvSize = 2131363302;

  public static final int tvSn = 2131363303;

  public static final int tvSort = 2131363304;

  public static final int tvStart = 2131363305;

  public static final int tvStartClass = 2131363306;

  public static final int tvStartTime = 2131363307;

  public static final int tvStatTime = 2131363308;

  public static final int tvStatTime2 = 2131363309;

  public static final int tvStaticHr = 2131363310;

  public static final int tvStatus = 2131363311;

  public static final int tvStrongTip = 2131363312;

  public static final int tvStudent = 2131363313;

  public static final int tvStyle = 2131363314;

  public static final int tvSxerciseStrength = 2131363315;

  public static final int tvTakeTip = 2131363316;

  public static final int tvTest = 2131363317;

  public static final int tvTestTip = 2131363318;

  public static final int tvText = 2131363319;

  public static final int tvText1 = 2131363320;

  public static final int tvText2 = 2131363321;

  public static final int tvText3 = 2131363322;

  public static final int tvThePrice = 2131363323;

  public static final int tvThisBattery = 2131363324;

  public static final int tvThisSelectDevice = 2131363325;

  public static final int tvThisShow = 2131363326;

  public static final int tvTian = 2131363327;

  public static final int tvTiem = 2131363328;

  public static final int tvTime = 2131363329;

  public static final int tvTimeList = 2131363330;

  public static final int tvTip = 2131363331;

  public static final int tvTipe = 2131363332;

  public static final int tvTips = 2131363333;

  public static final int tvTishi = 2131363334;

  /**
   * tvTitle is 2131363335, with tvTitle1 to tvTitle3 directly after it. tv_title (2131363397) and
   * tvtitle (2131363408) are two further separate fields.
   */
  public static final int tvTitle = 2131363335;

  public static final int tvTitle1 = 2131363336;

  public static final int tvTitle2 = 2131363337;

  public static final int tvTitle3 = 2131363338;

  public static final int tvTotal = 2131363339;

  /**
   * tvTotalCK (2131363340) and tvTotalCk (2131363343) are different constants. tvTotalCKTwo and
   * tvTotalCal take the two values between them.
   */
  public static final int tvTotalCK = 2131363340;

  public static final int tvTotalCKTwo = 2131363341;

  public static final int tvTotalCal = 2131363342;

  public static final int tvTotalCk = 2131363343;

  public static final int tvTotalCourse = 2131363344;

  public static final int tvTotalDay = 2131363345;

  public static final int tvTotalKcal = 2131363346;

  public static final int tvTotalStudentCount = 2131363347;

  public static final int tvTotalTime = 2131363348;

  public static final int tvTotalTimeTwo = 2131363349;

  /**
   * tvTottvTotalTimealTime holds 2131363350, between tvTotalTimeTwo (2131363349) and tvTrainCount
   * (2131363351). After 'tvTot' its 't' (116) sorts above the 'a' (97) of every tvTotal name.
   */
  public static final int tvTottvTotalTimealTime = 2131363350;

  public static final int tvTrainCount = 2131363351;

  public static final int tvTrainTime = 2131363352;

  public static final int tvTrainer = 2131363353;

  public static final int tvTwoName = 2131363354;

  public static final int tvUnLock = 2131363355;

  public static final int tvUnitOne = 2131363356;

  public static final int tvUnitTwo = 2131363357;

  public static final int tvUserName = 2131363358;

  public static final int tvUserPhone = 2131363359;

  /**
   * tvVERIFIY, tvVERIFIY_NUM, tvVIEW and tvVIEW_NUM run from 2131363360 to 2131363363. tvValue
   * follows because lowercase 'a' comes after capital 'I'.
   */
  public static final int tvVERIFIY = 2131363360;

  public static final int tvVERIFIY_NUM = 2131363361;

  public static final int tvVIEW = 2131363362;

  public static final int tvVIEW_NUM = 2131363363;

  public static final int tvValue = 2131363364;

  public static final int tvValueName = 2131363365;

  public static final int tvValueOne = 2131363366;

  public static final int tvValueTwo = 2131363367;

  public static final int tvVenue = 2131363368;

  public static final int tvVenueName = 2131363369;

  public static final int tvVenueNames = 2131363370;

  public static final int tvVenuePeoples = 2131363371;

  public static final int tvVerification = 2131363372;

  public static final int tvVerifierName = 2131363373;

  public static final int tvVersion = 2131363374;

  public static final int tvVisceraFat = 2131363375;

  public static final int tvVisceralFat = 2131363376;

  public static final int tvVisceralFatTip = 2131363377;

  public static final int tvWHP = 2131363378;

  public static final int tvWaistline = 2131363379;

  public static final int tvWatchMine = 2131363380;

  public static final int tvWatchRecord = 2131363381;

  public static final int tvWatchesName = 2131363382;

  public static final int tvWebStart = 2131363383;

  public static final int tvWeight = 2131363384;

  public static final int tvWeights = 2131363385;

  public static final int tvXieYi = 2131363386;

  public static final int tvXljName = 2131363387;

  public static final int tvXljTime = 2131363388;

  public static final int tvYear = 2131363389;

  public static final int tvYiDuihuan = 2131363390;

  public static final int tvYinSi = 2131363391;

  /**
   * tv_TotalClk (2131363392) follows tvYinSi (2131363391), since '_' sorts above 'Y'. The tv_
   * names end with tv_torch at 2131363398.
   */
  public static final int tv_TotalClk = 2131363392;

  public static final int tv_dialog_title = 2131363393;

  public static final int tv_image_name = 2131363394;

  public static final int tv_message = 2131363395;

  public static final int tv_scanning_devices_list_title = 2131363396;

  public static final int tv_title = 2131363397;

  public static final int tv_torch = 2131363398;

  /**
   * tvaddress, at 2131363399, starts the tv names with a lowercase third letter, one above
   * tv_torch. It is unrelated to tvAddress at 2131363055.
   */
  public static final int tvaddress = 2131363399;

  public static final int tvage = 2131363400;

  public static final int tvcall = 2131363401;

  public static final int tvdaishangj = 2131363402;

  public static final int tvfengxiang = 2131363403;

  public static final int tvfuzhi = 2131363404;

  public static final int tvitBirthday = 2131363405;

  public static final int tvjifeng = 2131363406;

  public static final int tvliping = 2131363407;

  /**
   * tvtitle is 2131363408, the last tv name. It is a separate field from tvTitle (2131363335) and
   * tv_title (2131363397).
   */
  public static final int tvtitle = 2131363408;

  public static final int ucrop = 2131363409;

  public static final int ucrop_frame = 2131363410;

  public static final int ucrop_photobox = 2131363411;

  public static final int umeng_back = 2131363412;

  public static final int umeng_del = 2131363413;

  public static final int umeng_image_edge = 2131363414;

  public static final int umeng_share_btn = 2131363415;

  public static final int umeng_share_icon = 2131363416;

  public static final int umeng_socialize_follow = 2131363417;

  public static final int umeng_socialize_follow_check = 2131363418;

  public static final int umeng_socialize_share_bottom_area = 2131363419;

  public static final int umeng_socialize_share_edittext = 2131363420;

  public static final int umeng_socialize_share_titlebar = 2131363421;

  public static final int umeng_socialize_share_word_num = 2131363422;

  public static final int umeng_socialize_titlebar = 2131363423;

  public static final int umeng_title = 2131363424;

  public static final int umeng_web_title = 2131363425;

  public static final int un_bind = 2131363426;

  public static final int unchecked = 2131363427;

  public static final int uniform = 2131363428;

  public static final int unlabeled = 2131363429;

  public static final int up = 2131363430;

  public static final int upData = 2131363431;

  public static final int useLogo = 2131363432;

  public static final int userName = 2131363433;

  public static final int user_icon = 2131363434;

  public static final int v1 = 2131363435;

  public static final int v2 = 2131363436;

  public static final int v3 = 2131363437;

  /**
   * v9 is 2131363438, directly below vBattery. No v4 to v8 exist, so the values stay continuous
   * while the suffixes jump from 3 to 9.
   */
  public static final int v9 = 2131363438;

  public static final int vBattery = 2131363439;

  public static final int vBatterys = 2131363440;

  public static final int vBmi = 2131363441;

  public static final int vCalLine = 2131363442;

  public static final int vCkLine = 2131363443;

  public static final int vLine = 2131363444;

  public static final int vLine2 = 2131363445;

  public static final int vThisBattery = 2131363446;

  public static final int value = 2131363447;

  public static final int venueDynamicsCard = 2131363448;

  public static final int vfv = 2131363449;

  public static final int vid_dtl_toast_igview = 2131363450;

  public static final int vid_dtl_toast_linear = 2131363451;

  public static final int vid_dtl_toast_tv = 2131363452;

  public static final int video = 2131363453;

  /**
   * view is followed by view1 to view7, then viewCen, viewCen2, viewL, viewR and viewY.
   * view_offset_helper comes at 2131363467, after every camel-case view name.
   */
  public static final int view = 2131363454;

  public static final int view1 = 2131363455;

  public static final int view2 = 2131363456;

  public static final int view3 = 2131363457;

  public static final int view4 = 2131363458;

  public static final int view5 = 2131363459;

  public static final int view6 = 2131363460;

  public static final int view7 = 2131363461;

  public static final int viewCen = 2131363462;

  public static final int viewCen2 = 2131363463;

  public static final int viewL = 2131363464;

  public static final int viewR = 2131363465;

  public static final int viewY = 2131363466;

  public static final int view_offset_helper = 2131363467;

  public static final int view_overlay = 2131363468;

  public static final int view_tree_lifecycle_owner = 2131363469;

  public static final int view_tree_saved_state_registry_owner = 2131363470;

  public static final int view_tree_view_model_store_owner = 2131363471;

  public static final int viewfinderView = 2131363472;

  public static final int viewte = 2131363473;

  public static final int visceral_indexText = 2131363474;

  public static final int visible = 2131363475;

  public static final int visible_removing_fragment_view_tag = 2131363476;

  public static final int vpConent = 2131363477;

  public static final int vpContent = 2131363478;

  public static final int vp_image_slide = 2131363479;

  public static final int vp_month = 2131363480;

  public static final int vp_week = 2131363481;

  public static final int vps = 2131363482;

  public static final int waistlineText = 2131363483;

  public static final int waistlineView = 2131363484;

  public static final int wait = 2131363485;

  public static final int waitText = 2131363486;

  public static final int waitView = 2131363487;

  public static final int wb_sleep = 2131363488;

  public static final int wb_xinlv = 2131363489;

  public static final int webImage = 2131363490;

  public static final int webView = 2131363491;

  public static final int weekVisits = 2131363492;

  public static final int weightText = 2131363493;

  public static final int weightView = 2131363494;

  /**
   * Each wheel_date_picker name with a _tv suffix sits one above its shorter partner, because that
   * partner is its prefix. For example, wheel_date_picker_month_tv = 2131363497 + 1.
   */
  public static final int wheel_date_picker_day = 2131363495;

  public static final int wheel_date_picker_day_tv = 2131363496;

  public static final int wheel_date_picker_month = 2131363497;

  public static final int wheel_date_picker_month_tv = 2131363498;

  public static final int wheel_date_picker_year = 2131363499;

  public static final int wheel_date_picker_year_tv = 2131363500;

  public static final int wide = 2131363501;

  public static final int withText = 2131363502;

  public static final int wpDotSelect = 2131363503;

  public static final int wpLeftSelect = 2131363504;

  public static final int wpRightSelect = 2131363505;

  public static final int wpSelect = 2131363506;

  public static final int wrap = 2131363507;

  public static final int wrap_content = 2131363508;

  public static final int wrapper_controls = 2131363509;

  public static final int wrapper_reset_rotate = 2131363510;

  public static final int wrapper_rotate_by_angle = 2131363511;

  public static final int wrapper_states = 2131363512;

  public static final int wvContent = 2131363513;

  public static final int wx = 2131363514;

  public static final int wxText = 2131363515;

  public static final int x = 2131363516;

  public static final int xiaomi = 2131363517;

  public static final int xiaomi_image = 2131363518;

  public static final int xiaomi_text = 2131363519;

  public static final int y = 2131363520;

  public static final int year = 2131363521;

  public static final int yici = 2131363522;

  /**
   * z_custom_text_view (2131363523) to z_text_view (2131363526) come before zbarview because '_'
   * (95) is below 'b' (98).
   */
  public static final int z_custom_text_view = 2131363523;

  public static final int z_loading = 2131363524;

  public static final int z_loading_view = 2131363525;

  public static final int z_text_view = 2131363526;

  public static final int zbarview = 2131363527;

  /**
   * zxSwitch holds 2131363528, the highest value in the table. It is still 16120119 below
   * Integer.MAX_VALUE (2147483647), so int arithmetic on any of these values with small offsets
   * stays positive.
   */
  public static final int zxSwitch = 2131363528;
}
