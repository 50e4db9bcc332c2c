package com.anythink.nativead.unitgroup.api;

/** Stand-in for the TopOn SDK's native ad material: its texts, and the dislike call of its close button. */
public class CustomNativeAd {

    private final String mTitle;
    private final String mDescriptionText;
    private Runnable mDislikeAction;

    public CustomNativeAd(String title, String descriptionText) {
        mTitle = title;
        mDescriptionText = descriptionText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescriptionText() {
        return mDescriptionText;
    }

    public void setDislikeAction(Runnable dislikeAction) {
        mDislikeAction = dislikeAction;
    }

    public void notifyAdDislikeClick() {
        if (mDislikeAction != null) {
            mDislikeAction.run();
        }
    }
}
