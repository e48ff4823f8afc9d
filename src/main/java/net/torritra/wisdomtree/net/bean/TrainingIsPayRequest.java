/*
 * Request body with the user and school ids for the training purchase check.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 培训是否已购买
 */
public class TrainingIsPayRequest extends BaseRequest {
    public int userId;
    public int schoolId;
}
