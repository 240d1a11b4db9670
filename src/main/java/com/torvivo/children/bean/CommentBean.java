/*
 * Holds one comment as plain String fields, each with a getter and setter and no checks, so every
 * value stays null until its setter runs.
 */
package com.torvivo.children.bean;

public class CommentBean extends BaseModel {

    private String nickname;
    private String content;
    /**
     * score and star are text, not numbers; any sum, average or comparison must parse them first,
     * and nothing here checks that they parse.
     */
    private String score;
    private String star;
    private String headImage;
    private String sex;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
