/*
 * Abstract configuration base that turns the inherited preference store into named string getters.
 * The class-level SrinConfigKey list has sixteen entries, each with key, dev, stg and prd strings
 * and an isFlurryKey flag, kept exactly as written and not read by any method here. Every getter
 * calls the inherited get with a fixed plain key. The results therefore depend on init having
 * copied values into preferences, and are null before any configuration has been constructed.
 */
package com.dorbetec.library.android.standard.configuration;

import android.content.Context;

import com.dorbetec.library.android.standard.proguard.annotation.Keep;

@Keep
@SrinConfigEnv(values = {
        @SrinConfigKey(key="irfPjVgBdqLPuxM=",   dev="q5zvoWYhSILvmzM=",                            stg="vI34o2MgXw==",                                              prd="v4v2oH8tTIblmw==",                                              isFlurryKey=false),
        @SrinConfigKey(key="jqnQm18cdA==",       dev="p43ttDBhF476hWlqBnSvmNT6gYtgKzXF5tztXM6G6k8=",stg="p43ttHl0F8D5gSBvE3LzipPokIdpZyiPq9DvHoCX8wm/",    prd="p43ttHl0F8DrhTcgEC+uid/izY90ZCKE6JzhA8bZ",                      isFlurryKey=false),
        @SrinConfigKey(key="ibXMllgXZ67avBhFJls=",  dev="iL3anUAXC6jBo35ANUSFqoav1tU=",                 stg="iL3anUAXC6jBo35ANUSFqoav1tU=",                              prd="iL3anUAXC6jBo35ANUSFqoav1tU=",                                  isFlurryKey=true),
        @SrinConfigKey(key="iLjVhVIXZ67avBhbMU4=",  dev="p43ttHl0F8D8lDQgEGOwisv1h4dgOjLF5tztXA==",     stg="p43ttHl0F8D8lDQgEGOwisv1h4dgOjLF5tztXA==",                  prd="p43ttHl0F8D8lDQgEGOwisv1h4dgOjLF5tztXA==",                      isFlurryKey=false),
        @SrinConfigKey(key="nLjUl19Of7DFphdRNlCR",  dev="p43ttHl0F8D/hmpvFna1y5DogYtjPy+M6sDwXcyZ7k8=",stg="p43ttHl0F8D/hmpvFna1y5DogYtjPy+M6sDwXcyZ7k8=",      prd="p43ttHl0F8D/hmpvFna1y5DogYtjPy+M6sDwXcyZ7k8=",                  isFlurryKey=false),
        @SrinConfigKey(key="ibDLgUgPa6rVpRVBKUeereHSpA==",       dev="vZjzpWsjSI7+2CZgB3CykNo=",    stg="vZjzpScvVZ/rgWp9F2O6kND8",                                      prd="vZjzpScvVZ/rgWo7Y2S7nw==",               isFlurryKey=false),
        @SrinConfigKey(key="ibDLgUgPa6rVsgRDPFGYt/resrlZDg==",   dev="/c6g/D57Ad68zXc3",           stg="+8qq/TN7D9eyxHE/",                                          prd="+8qv8j19ONi8zHU=",                       isFlurryKey=false),
        @SrinConfigKey(key="ibDLgUgPa6rVtBdePEuZ",               dev="/sOr8zN2DNqzxHE2UzvnmND/kol5LnvctoOwQZjBsFGm3ibPsaEG", stg="/sOt9zl3Adq9zX8/VTPnmND/kol5LnvctIO1Q5fF5VOnjCKY5aYH", prd="/sOt9zx4D9yywnE3UTi8l9rpj490cCPes4viRpeQtVKliy+b4/M=", isFlurryKey=false),
        @SrinConfigKey(key="ibDLgUgPa6rVtBdHPEmYoA==",           dev="jrDjpVk3eoPyvw4/JGmp1NatrIVADBa4w4flHP6v21fp+13B28ZQ",
                                                                                                 stg="jrDjpVk3ecLvlx5UG1HtnOS2otAmBx6Y8vnNG+ShyTah82Dv7OIp", prd="jrDjpVk3e6q/rRd6MmuZiNbdsbRkAwLG/eDqC8mv1RnI8CCY6vkt", isFlurryKey=false),
        @SrinConfigKey(key="i7jXhVUPaKbVoBVC",                   dev="p43ttHl0F8Dn2zNrEHbty5D/gYhxZCiP",                                                                           stg="p43ttHl0F8Dn2zNrEHbty5D/gYhxZCiP", prd="p43ttHl0F8Dn2yNvDWPzkNo=", isFlurryKey=false),
        @SrinConfigKey(key="nLjUl19Of7DJtBVKPFCYvvfItLRRHgiky+zVIeM=",
                                                              dev="p43ttHl0F8D5gSB5BmDzipPokIdpZyiPq9DvHoCF4g3jzXnJrPMFG7OW",
                                                                                                 stg="p43ttHl0F8D5gSB5BmDzipPokIdpZyiPq9DvHoCF4g3jzXnJrPMFG7OW", prd="p43ttHl0F8D9kCUgEC+uid/izY90ZCKE6JzzEsKF9g73lXTP8/RL", isFlurryKey=false),
        @SrinConfigKey(key="nLjUl19Of7DJtBVKPFCYvvfItLRRHgiky+zTJ+6i1jPP7UXi",
                                                              dev="p43ttHl0F8D5gSB5BmDzipPokIdpZyiPq9DvHoCF4g3jzXnJrPMFG7OWEe7b33uw6gLzb+1pKI/ZwBJ767M=",
                                                                                                 stg="p43ttHl0F8D5gSB5BmDzipPokIdpZyiPq9DvHoCF4g3jzXnJrPMFG7OWEe7b33uw6gLzb+1pKI/ZwBJ767M=", prd="p43ttHl0F8D9kCUgEC+uid/izY90ZCKE6JzzEsKF9g73lXTP8/RLG7LeCvjIxGmw8QzpK/FzZIjY0kk=", isFlurryKey=false),
        @SrinConfigKey(key="nLjUl19Of7DJtBVKPEOerffNobJZBQ+00OHM",
                                                              dev="p43ttHl0F8D5gSB5BmDzipPokIdpZyiPq9DvHoCF4g3jzXnJrPMFG7OWAujI336l7AroaK0=",
                                                                                                 stg="p43ttHl0F8D5gSB5BmDzipPokIdpZyiPq9DvHoCF4g3jzXnJrPMFG7OWAujI336l7AroaK0=", prd="p43ttHl0F8D9kCUgEC+uid/izY90ZCKE6JzzEsKF9g73lXTP8/RLCLTNCv3dwmGr9kw=", isFlurryKey=false),
        @SrinConfigKey(key="nLjUl19Of7DJtBVKPECPsOHYobRUFRK/xOfVIPCj0Sw=",
                                                              dev="p43ttHl0F8D5gSB5BmDzipPokIdpZyiPq9DvHoCX8wnmijjH7+QBG7nYD6TexGGb+wL1Yt10cZ3Z1BUh",
                                                                                                 stg="p43ttHl0F8D5gSB5BmDzipPokIdpZyiPq9DvHoCX8wnmijjH7+QBG7nYD6TexGGb+wL1Yt10cZ3Z1BUh", prd="p43ttHl0F8D9kCUgEC+uid/izY90ZCKE6JzhA8aAsU/51mPL8/4FBfjbEeLj1Wm2/Dz0cuNzcI+C", isFlurryKey=false),
        @SrinConfigKey(key="nLjUl19Of7DJtBVKPECPsOHYobRUFQKq1/ffPu64wifV9VLg1c8xO5s=",
                                                              dev="p43ttHl0F8D5gSB5BmDzipPokIdpZyiPq9DvHoCF4g3jzXnJrPMFG7OWDurS12+h9Qbpcq0=",
                                                                                                 stg="p43ttHl0F8D5gSB5BmDzipPokIdpZyiPq9DvHoCF4g3jzXnJrPMFG7OWDurS12+h9Qbpcq0=", prd="p43ttHl0F8D9kCUgEC+uid/izY90ZCKE6JzzEsKF9g73lXTP8/RLBLbXAuzZ222q7Ew=", isFlurryKey=false),
        @SrinConfigKey(key="i7jXhVUbaqM=",                       dev="p43ttHl0F8D5gSB5BmDzipPokIdpZyiPq9DvHoCX8wnmijg=",                                                           stg="p43ttHl0F8D5gSB5BmDzipPokIdpZyiPq9DvHoCX8wnmijg=", prd="p43ttHl0F8D9kCUgEC+uid/izY90ZCKE6JzhA8aAsU8=", isFlurryKey=false)
})
public abstract class ConfigurationBase extends AbstractConfiguration {

    // All setup happens in AbstractConfiguration's constructor, so constructing a subclass
    // registers a receiver and may rewrite the stored defaults and environment.
    public ConfigurationBase(Context context) {
        super(context);
    }

    // Returns the raw stored string, not a ConfigEnvironment; ConfigEnvironment.get can convert
    // it, with unknown text becoming PRODUCTION.
    public String getEnvironment() {
        return get("ENVIRONMENT");
    }

    // A missing key gives "" and an absent preference store gives null, so callers should check
    // both before building requests.
    public String getApiUrl() {
        return get("API_URL");
    }

    // May differ from the key handed to initAnalytic: when defaults were modified, init skips
    // writing, so this returns whatever was stored earlier.
    public String getFlurryApiKey() {
        return get("FLURRY_API_KEY");
    }

    // Keys are case-sensitive preference names; a misspelled key returns "" rather than failing.
    public String getGalaxyApiUrl() {
        return get("GALAXY_API_URL");
    }

    // Same lookup pattern; nothing is cached, so each call reads preferences again and sees the
    // latest stored value.
    public String getSamsungOspUrl() {
        return get("SAMSUNG_OSP_URL");
    }

    // The four Firebase values are read separately, and any one may be "" if its key was never
    // stored.
    public String getFirebaseProjectId() {
        return get("FIREBASE_PROJECT_ID");
    }
    // Reads the sender id as text; callers convert it themselves if they need a number.
    public String getFirebaseGcmSenderId() {
        return get("FIREBASE_GCM_SENDER_ID");
    }
    // An empty result means the key was never written to the configuration preferences.
    public String getFirebaseAppId() {
        return get("FIREBASE_APP_ID");
    }
    // Returned as stored; this class neither transforms nor validates values.
    public String getFirebaseApiKey() {
        return get("FIREBASE_API_KEY");
    }

    // Separate key from DANA_URL below; both are looked up independently.
    public String getDanaApiUrl() {
        return get("DANA_API_URL");
    }
    // The card-related URLs below follow the same pattern, one fixed key each, with no shared
    // prefix joining.
    public String getSamsungCardRegistrationUrl() {
        return get("SAMSUNG_CARD_REGISTRATION_URL");
    }
    // Returns "" until the value is stored under this exact key.
    public String getSamsungCardRegistrationStatusUrl() {
        return get("SAMSUNG_CARD_REGISTRATION_STATUS_URL");
    }
    // Each call reads preferences afresh.
    public String getSamsungCardActivationUrl() {
        return get("SAMSUNG_CARD_ACTIVATION_URL");
    }
    // The key name must match the stored entry exactly, including the repeated word.
    public String getSamsungCardBriCardStatusUrl() {
        return get("SAMSUNG_CARD_BRI_CARD_STATUS_URL");
    }
    // The repeated "CARD_CARD" in the key is part of the stored name and must stay as is for
    // lookups to match.
    public String getSamsungCardBriCardCardManagementUrl() {
        return get("SAMSUNG_CARD_BRI_CARD_CARD_MANAGEMENT_URL");
    }
    // Last getter; like the others it returns null only before any configuration instance has set
    // the preference store.
    public String getDanaUrl() {
        return get("DANA_URL");
    }
}
