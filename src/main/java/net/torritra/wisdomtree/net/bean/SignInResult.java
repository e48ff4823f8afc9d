package net.torritra.wisdomtree.net.bean;

/**
 * 签到结果：status 1 签到成功，2 今天已签到；score 为所得积分
 */
public class SignInResult extends BaseResult {
    public int status;
    public int score;
}
