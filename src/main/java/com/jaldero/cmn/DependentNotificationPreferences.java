package com.jaldero.cmn;

import java.io.Serializable;

/**
 * The "dependentNotification" object of a profile. Nothing in the app reads its content; it is
 * kept so the profile round-trips it.
 */
public class DependentNotificationPreferences implements Serializable {

    private static final long serialVersionUID = 1L;
}
