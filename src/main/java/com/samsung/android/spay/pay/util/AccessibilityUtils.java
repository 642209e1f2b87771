/*
 * Detects whether a screen-reader accessibility service is on. It parses the secure
 * ENABLED_ACCESSIBILITY_SERVICES setting into ComponentNames and compares them with fixed
 * component names, which are chosen by SDK level. It also provides an AccessibilityDelegateCompat
 * that overrides the role a view announces.
 */
package com.samsung.android.spay.pay.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessibilityUtils {

    private static final String COMPONENT_NAME_SAMSUNG_TALKBACK =
            "com.samsung.android.accessibility.talkback/com.samsung.android.marvin.talkback.TalkBackService";
    private static final String COMPONENT_NAME_VOICE_ASSISTANT =
            "com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService";
    private static final String COMPONENT_NAME_VOICE_ASSISTANT_P =
            "com.samsung.accessibility/com.samsung.android.app.talkback.TalkBackService";

    /**
     * On Q and lower, either of two component names counts as enabled; above Q, only the single
     * newer name is checked. Each check reads and parses the setting again.
     */
    public static boolean isVoiceAssistantEnabled(ContentResolver contentResolver) {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return isAccessibilityServiceEnabled(contentResolver,
                    ComponentName.unflattenFromString(COMPONENT_NAME_VOICE_ASSISTANT))
                    || isAccessibilityServiceEnabled(contentResolver,
                    ComponentName.unflattenFromString(COMPONENT_NAME_VOICE_ASSISTANT_P));
        } else {
            return isAccessibilityServiceEnabled(contentResolver,
                    ComponentName.unflattenFromString(COMPONENT_NAME_SAMSUNG_TALKBACK));
        }
    }

    /**
     * Returns false when the setting is missing or empty. If unflattenFromString returned null for
     * the target name, equals never matches and the result is false.
     */
    private static boolean isAccessibilityServiceEnabled(ContentResolver contentResolver, ComponentName serviceName) {
        Set<ComponentName> enabledServices = getEnabledServicesFromSettings(contentResolver);
        if (enabledServices.isEmpty()) {
            return false;
        }

        for (ComponentName enabledService : enabledServices) {
            if (enabledService.equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The setting is a colon-separated list of flattened "package/class" names. For example,
     * "p.a/p.a.S:p.b/.T" parses to two ComponentNames, with ".T" expanded against package p.b.
     * Entries that unflattenFromString cannot parse are dropped, and duplicates collapse in the
     * HashSet.
     */
    private static Set<ComponentName> getEnabledServicesFromSettings(ContentResolver contentResolver) {
        String enabledServicesSetting = Settings.Secure.getString(contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServicesSetting == null) {
            return Collections.<ComponentName>emptySet();
        }

        Set<ComponentName> enabledServices = new HashSet<>();
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
            if (enabledService != null) {
                enabledServices.add(enabledService);
            }
        }

        return enabledServices;
    }

    /**
     * The role string is fixed at construction and is applied to every node info the view
     * produces.
     */
    public static class RoleDescriptionAccessibilityDelegate extends AccessibilityDelegateCompat {
        private final String mRoleDescription;

        public RoleDescriptionAccessibilityDelegate(String roleDescription) {
            mRoleDescription = roleDescription;
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
            // The superclass fills in the default node info first, so the role set afterwards
            // overrides it.
            super.onInitializeAccessibilityNodeInfo(v, info);
            info.setRoleDescription(mRoleDescription);
            if (TextUtils.isEmpty(mRoleDescription)) {
                // Without a role description, drop the class name so no role is announced
                info.setClassName(null);
            }
        }
    }
}
