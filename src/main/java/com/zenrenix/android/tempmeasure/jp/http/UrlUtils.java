/*
 * Holds every address the app uses. baseUrl is the service root. The short relative paths are
 * resolved against it by the Retrofit methods in Request. The full http addresses are web pages,
 * and the remaining strings are store links and app deep links.
 */
package com.zenrenix.android.tempmeasure.jp.http;

public class UrlUtils {


    /**
     * Read once when the class loads. The "jp.baseUrl" system property overrides the default only
     * if it is set before first use, and changing it later has no effect. The trailing slash
     * matters: relative paths are resolved against the last "/", and without it the
     * "temperature_fairy" segment would be replaced.
     */
    public static final String baseUrl = System.getProperty("jp.baseUrl", "http://api.example:8180/temperature_fairy/");

    public static final String register = "login/register";//注册

    public static final String getIdentifyCode = "login/getIdentifyingCode";//获取验证码

    public static final String modifyPassword = "login/modifyPassword";//修改密码

    public static final String unregister = "login/unregister";//注销用户

    public static final String isProvingCorrectnessCode = "login/isProvingCorrectnessCode";//校验验证码

    public static final String login = "login/toLogin";//登陆

    public static final String upgradeinfo = "login/upgradeinfo";//获取App升级信息接口

    public static final String babyInfo = "baby/addOrUpdateBaby";//新建或更新宝宝接口

    public static final String deleteBaby = "baby/deleteBaby";//删除宝宝

    public static final String babyInfos = "baby/babyInfos";//获取用户下所有宝宝列表信息

    public static final String downloadTemp = "temp/downloadTemp";//下载温度数据

    /**
     * Same request body as downloadTemp, but on a different server path.
     */
    public static final String downloadTempNew = "temp/downloadTempNew";//下载温度，约定解析分组

    public static final String uploadTemp = "temp/uploadTemp";//上传温度数据

    public static final String updateUser = "user/updateUserInfo";//修改用户

    public static final String medicineRecord = "medicine/addOrUpdateMedicineRecord";//新增或修改用药记录接口

    public static final String nurseRecord = "nurse/addOrUpdateNurseRecord";//新增或修改护理记录接口

    public static final String historyGroup = "temp/getHistoryTemperatureAndRecordNewV2";//历史温度记录分组

    public static final String getTodayRecord = "medicineAndNurse/getTodayRecordMedicineAndNurse";//根据宝宝id与日期查询当天的用药与护理信息

    public static final String downloadGroupTem = "temp/downloadGroupsData";//根据温度组id查询该组温度详情

    public static final String checkKeyWord = "common/checkKeyWord";//敏感词校验

    public static final String feedback = "feed/feedBack";//用户反馈

    /**
     * Ends with "forumId=" so that callers append the forum id directly to the string.
     */
    public static final String articleIndex = "http://web.example:90/knowledgeService/knowledge_content.html?forumId=";//文章内容主页

    public static final String articleList = "http://web.example:90/knowledgeService/knowledge_list.html";//文章列表

    public static final String powerIndex = "http://web.example:90/battery/index.html";//电量计算网址

    public static final String userAgreement = "http://web.example:90/policy/userAgreement.html";//用户协议

    public static final String instructions = "http://web.example:90/policy/direction_for_use.html";//使用说明

    public static final String termsOfUser = "http://web.example:90/policy/termsOfUse.html";//服务条款

    public static final String privacyPlicy = "http://web.example:90/policy/privacyPolicy.html";//隐私政策

    /**
     * These use custom app schemes and carry a JSON action in the query. They open only if a
     * matching app is installed, and the https page addresses below are the web versions.
     */
    public static final String tmallUri = "tmall://tmallclient/?{\"action\":\"item:id=544530873690\"}";//天猫uri

    public static final String jDUri = "openApp.jdMobile://tmallclient/?{\"action\":\"item:id=544530873690\"}";//京东uri

    public static final String suningUri = "tmall://tmallclient/?{\"action\":\"item:id=544530873690\"}";//苏宁易购uri

    /**
     * Plain https store pages that work without any app.
     */
    public static final String tmallUrl = "https://shop111805404.taobao.com/shop/view_shop.htm?spm=a1z09.1.category.d53.69193606Oiw6Kw&mytmenu=mdianpu&user_number_id=2016442349";//天猫url

    public static final String jDUrl = "https://item.jd.com/3952804.html";//京东url

    public static final String suningUrl = "https://product.suning.com/0000000000/174863048.html";//苏宁易购url
}
