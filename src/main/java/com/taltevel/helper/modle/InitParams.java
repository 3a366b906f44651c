package com.taltevel.helper.modle;

/**
 * Init parameters; a game id given here replaces the one from ok_config.cfg.
 */
public class InitParams {
    private String gameId;

    /**
     * Leaves gameId null, which TALTEVELInit treats as no override.
     */
    public InitParams() {
    }

    public InitParams(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }
}
