/*
 * Keeps player id, role, game id and server in static fields, so all callers share one set;
 * toString prints those shared values.
 */
package com.taldatec.sea.account.db;

public class GameInfo {

    public static String playerId;

    public static String  gameRole;

    public static String gameId;

    public static String gameServer;

    @Override
    public String toString() {
        return "UserInfo [playerId=" + playerId + ", gameRole=" + gameRole + ", gameId=" + gameId
                + ", gameServer=" + gameServer + "]";
    }


}
