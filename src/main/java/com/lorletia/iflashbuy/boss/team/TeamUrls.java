package com.lorletia.iflashbuy.boss.team;

/**
 * 明星校队路由信息
 */
public class TeamUrls {

    /**
     * 明星校队详细信息
     */
    private static final String TEAM_INFO_URL = "/iflashbuy/rest/team/getTeam?id=";

    /**
     * 团队等级规则url
     */
    private static final String LEVEL_DESC_URL = "/iflashbuy/rest/team/levelDesc";

    /**
     * 创建校队url
     */
    private static final String TO_CREATE_URL = "/iflashbuy/rest/team/toCreate?id=";

    /**
     * 明星校队详情地址
     */
    public static String getTeamInfoUrl(String id, String status) {
        // Gives e.g. getTeam?id=7&state=abc for id "7" and status "abc". Neither value is
        // URL-encoded, so both must already be query-safe.
        return new StringBuffer(TEAM_INFO_URL).append(id).append("&state=").append(status).toString();
    }

    /**
     * 创建校队地址
     */
    public static String getCreateTeamUrl(String uniqueId) {
        // Here uniqueId fills the id parameter; there is no state parameter.
        return new StringBuffer(TO_CREATE_URL).append(uniqueId).toString();
    }

    /**
     * 获取校队等级规则地址
     */
    public static String getLevelDescUrl() {
        // Path only; any host prefix is added by the caller.
        return LEVEL_DESC_URL;
    }
}
