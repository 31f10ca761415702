package com.calnelor.hotman.activities;

/**
 * One picture of the girls feed (GirlWaterfallActivity), with the same extras "info" and
 * "isSlide" as UserPicInfoActivity, which does all the work. GirlInfoActivity.likeMap is the map
 * declared there.
 */
public class GirlInfoActivity extends UserPicInfoActivity {
}
