package com.dorsalia.service;

import android.app.Service;
import android.media.MediaPlayer;

import com.dorsalia.setting.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static com.dorsalia.service.Popups.reset;

/** What the popup service tests share: the service under test, its audio field and a fresh start. */
abstract class PopupServiceCase {
    final Class<? extends Service> service;
    final String audioField;
    AppSettings settings;

    PopupServiceCase(Class<? extends Service> service, String audioField) {
        this.service = service;
        this.audioField = audioField;
    }

    /** Leaves the shared statics (gallery slots, popup state) as a fresh start has them. */
    @After
    public void tearDown() {
        reset();
    }

    @Before
    public void setUp() {
        settings = reset();
    }

    ServiceController<? extends Service> tap(int pos) {
        return Popups.tap(service, pos);
    }

    MediaPlayer audio(ServiceController<? extends Service> c) {
        return ReflectionHelpers.getField(c.get(), audioField);
    }
}
