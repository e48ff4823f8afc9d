/*
 * Reuses BannerImg from BannerADsResult, so card ads and banner ads share fields.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 园务卡片位的广告
 */
public class CardADsResult extends BaseResult {
    public List<BannerADsResult.BannerImg> data;
}
