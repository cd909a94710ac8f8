package com.torrano.service_api.media;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

/** The media (DP SDK) part of the app: its start and its screens. */
public interface IMediaService {
    boolean hasDpSDK();

    void init(Application application);

    boolean isDPInited();

    Fragment getDrawFragment();

    void openMediaAllInOneActivity(Context context);

    void openVideoActivity(Context context);

    void openMediaDrawFullScreenActivity(Context context);

    void openNewsActivity(Context context);

    void openQuizVideoActivity(Context context);
}
