/*
 * Holds a list of question records together with an integer code. Each QuestionsBean carries the
 * question and answer text, the ask and answer times, the handling status, the answering NPC, and
 * the asking player's account, id, role and server. The classes only store and return values
 * through getters and setters, with no validation or conversion. Times and status therefore keep
 * whatever string form they were set with. The player id, role and server fields share names with
 * the static fields of GameInfo.
 */
package com.taldatec.sea.account.db;

import java.util.List;

public class QuestionInfo {

    /**
     * Top-level integer stored beside the list; nothing in this class interprets its value.
     */
    private int code;

    /**
     * Null until setQuestions is called; getQuestions returns the same list reference it was
     * given.
     */
    private List<QuestionsBean> questions;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }

    public static class QuestionsBean {
        /**
         * askTime and answerTime are strings, unlike UserInfo's long lastLoginTime, so nothing
         * here compares or sorts by time.
         */
        private String askTime;
        private String answerText;
        private String answerNpc;
        /**
         * Status is kept as text, so callers compare it as a string; the accessor names keep the
         * underscore of this field.
         */
        private String handle_status;
        private String playerAccount;
        private String id;
        private String gameServer;
        private String answerTime;
        private String playerId;
        private String gameRole;
        private String questionText;

        public String getAskTime() {
            return askTime;
        }

        public void setAskTime(String askTime) {
            this.askTime = askTime;
        }

        public String getAnswerText() {
            return answerText;
        }

        public void setAnswerText(String answerText) {
            this.answerText = answerText;
        }

        public String getAnswerNpc() {
            return answerNpc;
        }

        public void setAnswerNpc(String answerNpc) {
            this.answerNpc = answerNpc;
        }

        public String getHandle_status() {
            return handle_status;
        }

        public void setHandle_status(String handle_status) {
            this.handle_status = handle_status;
        }

        public String getPlayerAccount() {
            return playerAccount;
        }

        public void setPlayerAccount(String playerAccount) {
            this.playerAccount = playerAccount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGameServer() {
            return gameServer;
        }

        public void setGameServer(String gameServer) {
            this.gameServer = gameServer;
        }

        public String getAnswerTime() {
            return answerTime;
        }

        public void setAnswerTime(String answerTime) {
            this.answerTime = answerTime;
        }

        public String getPlayerId() {
            return playerId;
        }

        public void setPlayerId(String playerId) {
            this.playerId = playerId;
        }

        public String getGameRole() {
            return gameRole;
        }

        public void setGameRole(String gameRole) {
            this.gameRole = gameRole;
        }

        public String getQuestionText() {
            return questionText;
        }

        public void setQuestionText(String questionText) {
            this.questionText = questionText;
        }

    }
}
