package cn.teldato.zzm;

/**
 * 智码解码配置：Zcode.setConfiguration 由此生成 token，requestDecode 读取其中的参数和服务地址。
 * isInside 为 true 时使用测试环境（appId/appKey、insideServer），否则使用正式环境
 * （releaseAppId/releaseAppKey、releaseServer）。
 */
public class ZcodeConfiguration {

    /** 是否使用测试环境 */
    public boolean isInside;

    /** 测试环境的 appId、appKey */
    public String appId;
    public String appKey;

    /** 正式环境的 appId、appKey */
    public String releaseAppId;
    public String releaseAppKey;

    /** 测试环境的解码服务地址（协议、主机和端口），请求路径为 /code-api/scan/decodej */
    public String insideServer = "https://test.scanapi.example:9292";

    /** 正式环境的解码服务地址（协议和主机），请求路径为 /scan/decodej */
    public String releaseServer = "https://api.scanapi.example";

    /** 接口版本号 */
    public String version;

    /** 位置编号，为空时使用 Zcode.locationNum */
    public String locationNum;

    /** 配置的有效期（最后可用的日期，yyyy-MM-dd），由 ConfigValidator 检查 */
    public String validationData;

    /** 随解码请求上报的终端信息 */
    public String imei;
    public String phoneType;
    public String appPlatform;
    public String netType;
    public String channel;
    public String lang;
    public String country;
}
