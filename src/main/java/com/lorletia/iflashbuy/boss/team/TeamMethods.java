/*
 * Holds remote method names for team features as String constants, in the same plain form as
 * ApiMethods, such as getTeams or addTeam, for use as the method value of a request.
 */
package com.lorletia.iflashbuy.boss.team;

/**
 * 明星校队路由信息
 */
public class TeamMethods {

    /**
     * 明星校队排行（个人）
     */
    public static final String MY_MARK = "getMyMark";

    /**
     * 我的业绩（组队）
     */
    public static final String MEMBER_MARK = "getMemberMark";

    /**
     * 赛程赛果
     */
    public static final String MATCH_RESULT = "getMatchResult";

    /**
     * 明星校队排行（团队）
     */
    public static final String TEAMS = "getTeams";

    /**
     * 创建校队
     */
    public static final String ADD_TEAM = "addTeam";

    /**
     * 我的校队
     */
    public static final String MY_TEAM = "getMyTeam";

    public static final String NEW_POPULARIZE = "getNewPopularize";
}
