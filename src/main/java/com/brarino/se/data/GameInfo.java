/*
 * Describes one game by game_id, game_name, game_cate, game_rom, game_img, game_cnt and
 * game_length, plus a mutable isCheck flag for row selection. Instances come from the
 * seven-argument constructor or from Builder, whose chained setters fill the same seven fields
 * before build copies them in. Neither path sets isCheck, so it starts false. The favorites list
 * reads isCheck to choose which rows to delete.
 */
package com.brarino.se.data;

public class GameInfo {
    public int game_id;
    public String game_name;
    public String game_cate;
    public String game_rom;
    public String game_img;
    public long game_cnt;
    public long game_length;

    public int getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_cate() {
        return game_cate;
    }

    public String getGame_rom() {
        return game_rom;
    }

    public String getGame_img() {
        return game_img;
    }

    public long getGame_cnt() {
        return game_cnt;
    }

    /**
     * isCheck is not among the arguments and starts false.
     */
    public GameInfo(int game_id, String game_name, String game_cate, String game_rom, String game_img, long game_cnt, long game_length) {
        this.game_id = game_id;
        this.game_name = game_name;
        this.game_cate = game_cate;
        this.game_rom = game_rom;
        this.game_img = game_img;
        this.game_cnt = game_cnt;
        this.game_length = game_length;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Public, so it can be read directly, as delGameIdx does, or through isCheck(). getDelGameId
     * and delGameIdx use it to pick the checked rows.
     */
    public boolean isCheck;


    public long getGame_length() {
        return game_length;
    }


    /**
     * Copies the seven Builder fields. A field never set on the Builder arrives as 0 or null.
     */
    public GameInfo(Builder builder) {
        game_id = builder.game_id;
        game_name = builder.game_name;
        game_cate = builder.game_cate;
        game_rom = builder.game_rom;
        game_img = builder.game_img;
        game_cnt = builder.game_cnt;
        game_length = builder.game_length;
    }



    /**
     * Each setter stores one field and returns the same Builder so calls chain, e.g. new
     * Builder().setGame_id(5).setGame_name(n).build(). build can be called again and makes a new
     * GameInfo from the current values each time.
     */
    public static class Builder {

        public int game_id;
        public String game_name;
        public String game_cate;
        public String game_rom;
        public String game_img;
        public long game_cnt;
        public long game_length;

        public GameInfo build() {
            return new GameInfo(this);
        }

        public int getGame_id() {
            return game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_cate() {
            return game_cate;
        }

        public String getGame_rom() {
            return game_rom;
        }

        public String getGame_img() {
            return game_img;
        }

        public long getGame_cnt() {
            return game_cnt;
        }

        public long getGame_length() {
            return game_length;
        }

        public Builder setGame_id(int game_id) {
            this.game_id = game_id;
            return this;
        }

        public Builder setGame_name(String game_name) {
            this.game_name = game_name;
            return this;
        }

        public Builder setGame_cate(String game_cate) {
            this.game_cate = game_cate;
            return this;
        }

        public Builder setGame_rom(String game_rom) {
            this.game_rom = game_rom;
            return this;
        }

        public Builder setGame_img(String game_img) {
            this.game_img = game_img;
            return this;
        }

        public Builder setGame_cnt(long game_cnt) {
            this.game_cnt = game_cnt;
            return this;
        }

        public Builder setGame_length(long game_length) {
            this.game_length = game_length;
            return this;
        }

    }
}
