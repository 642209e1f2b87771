/*
 * Routes navigation for whatever screen an AppBase currently wraps: starting activities, returning
 * results, finishing, and swapping fragments into a container view. Each method reads the fragment
 * or activity from AppBase again on every call, so one RouterAction follows whatever AppBase holds
 * at that moment. Activity launches prefer the fragment, then the activity, then the base context.
 * Fragment swaps need an activity, and pick the support or framework FragmentManager by the
 * fragment's type. An integer commit mode chooses how the swap is committed.
 */
package com.dorbetec.framework.android.base;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class RouterAction {
    /**
     * Commit modes accepted by every replaceFragment overload. Any other value falls to the switch
     * default, where the replace is skipped and nothing is logged.
     */
    public static final int COMMIT = 0;
    /**
     * Lets the transaction run even after the activity has saved its state; the change can then be
     * lost if the activity is restored from that state.
     */
    public static final int COMMIT_ALLOWING_STATE_LOSS = 1;
    /**
     * Executes the transaction synchronously before the call returns, instead of scheduling it for
     * later on the main thread.
     */
    public static final int COMMIT_NOW = 2;
    /**
     * Combines both behaviours: a synchronous commit that is also permitted after state saving.
     */
    public static final int COMMIT_NOW_ALLOWING_STATE_LOSS = 3;

    /**
     * Source of the current fragment, activity and base context; every method dereferences it, so
     * it must not be null.
     */
    private AppBase appBase;

    public RouterAction(AppBase appBase) {
        this.appBase = appBase;
    }

    /**
     * start new activity on AppBase.
     *
     * @param intent application intent
     */
    public void startActivity(Intent intent) {
        // A fragment set on AppBase takes precedence over the activity, and the base context is
        // the last fallback.
        if (appBase.getFragment() != null) {
            appBase.getFragment().startActivity(intent);
        } else if (appBase.getBaseActivity() != null) {
            appBase.getBaseActivity().startActivity(intent);
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an activity. setFlags overwrites the intent's existing flags with this
            // single flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appBase.getBaseContext().startActivity(intent);
        }
    }

    /**
     * Same fallback order as the one-argument overload, passing the options bundle (for example
     * transition options) through unchanged.
     */
    public void startActivity(Intent intent, Bundle options) {
        if (appBase.getFragment() != null) {
            appBase.getFragment().startActivity(intent, options);
        } else if (appBase.getBaseActivity() != null) {
            appBase.getBaseActivity().startActivity(intent, options);
        } else {
            // Same new-task requirement as the one-argument overload.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appBase.getBaseContext().startActivity(intent, options);
        }
    }

    /**
     * Start new activity and wait for result.
     *
     * @param intent       application intent
     * @param requestCode  request code identifier handler
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        // When a fragment is set, the result is delivered to that fragment's onActivityResult;
        // otherwise it goes to the activity.
        if (appBase.getFragment() != null) {
            appBase.getFragment().startActivityForResult(intent, requestCode);
        } else if (appBase.getBaseActivity() != null) {
            appBase.getBaseActivity().startActivityForResult(intent, requestCode);
        } else {
            // A plain context cannot receive a result. With neither a fragment nor an activity,
            // nothing is started and the request is only logged.
            Log.e("SRINFramework", "startActivityForResult#Only can call by activity or fragment");
        }
    }

    /**
     * Same routing and logging as the two-argument overload, with the options forwarded.
     */
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (appBase.getFragment() != null) {
            appBase.getFragment().startActivityForResult(intent, requestCode, options);
        } else if (appBase.getBaseActivity() != null) {
            appBase.getBaseActivity().startActivityForResult(intent, requestCode, options);
        } else {
            Log.e("SRINFramework", "startActivityForResult#Only can call by activity or fragment");
        }
    }

    /**
     * set result to current activity and finish current activity.
     *
     * @param resultCode   result identifier
     * @param data         existing intent
     */
    public void finishResult(int resultCode, Intent data) {
        // Unlike finish(), this makes no null check, so it requires an activity on AppBase.
        // setResult comes before finish so the calling screen receives the code and data.
        appBase.getBaseActivity().setResult(resultCode, data);
        appBase.getBaseActivity().finish();
    }

    /**
     * set result to current activity and finish curret activity.
     *
     * @param resultCode   result identifier
     */
    public void finishResult(int resultCode) {
        // Same precondition and order as the overload above, but with no result Intent.
        appBase.getBaseActivity().setResult(resultCode);
        appBase.getBaseActivity().finish();
    }

    /**
     * finish or close current activity
     */
    public void finish() {
        // Only the activity is finished; when AppBase holds just a fragment, the call is only
        // logged.
        if (appBase.getBaseActivity() != null) {
            appBase.getBaseActivity().finish();
        } else {
            Log.e("SRINFramework", "RouterAction#finish No app compact activity on appbase");
        }
    }


    /**
     * Replace a fragment into target view group with support version of {@link Fragment#Fragment()}.
     * Important, your activity must extend {@link androidx.appcompat.app.AppCompatActivity}.
     *
     * @param container      id of target view group
     * @param fragment       target fragment
     * @param commitMethod   commitMethod
     */
    public void replaceFragment(int container, Fragment fragment, int commitMethod) {
        // The support fragment manager exists only on AppCompatActivity. Any other activity is
        // logged and left unchanged.
        if (appBase.getBaseActivity() != null) {
            if (appBase.getBaseActivity() instanceof AppCompatActivity) {
                AppCompatActivity compatActivity = (AppCompatActivity) appBase.getBaseActivity();
                // Each case builds a fresh transaction that replaces whatever is in the container
                // with the fragment; only the final commit call differs. Example: commitMethod 2
                // (COMMIT_NOW) runs the replace synchronously, while a value of 5 reaches default
                // and nothing happens.
                switch (commitMethod) {
                    case RouterAction.COMMIT:
                        // commit() throws IllegalStateException if the activity has already saved
                        // its state.
                        compatActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment)
                                .commit();
                        break;
                    // commitAllowingStateLoss avoids that exception, but the replace may be
                    // forgotten if the activity is recreated from saved state.
                    case RouterAction.COMMIT_ALLOWING_STATE_LOSS:
                        compatActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment)
                                .commitAllowingStateLoss();
                        break;
                    case RouterAction.COMMIT_NOW:
                        // commitNow() also throws after state saving. It runs before returning, so
                        // the fragment is attached once this line completes.
                        compatActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment)
                                .commitNow();
                        break;
                    case RouterAction.COMMIT_NOW_ALLOWING_STATE_LOSS:
                        compatActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment)
                                .commitNowAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            } else {
                Log.e("SRINFramework", "RouterAction#replaceFragment(android.support.v4.app.Fragment) only support for AppCompactActivity, please use other replaceFragment(android.app.Fragment)");
            }
        } else {
            Log.e("SRINFramework", "RouterAction#replaceFragment No app compact activity on appbase");
        }
    }

    /**
     * Replace a fragment into target view group with support version of {@link android.app.Fragment#Fragment()}.
     * Important, your activity must <b>not</b> extend {@link androidx.appcompat.app.AppCompatActivity}.
     *
     * @param container    id of target view group
     * @param fragment     target fragment
     * @param commitMethod commit method. see {@link RouterAction}
     */
    public void replaceFragment(int container, android.app.Fragment fragment, int commitMethod) {
        // The only gate here is a non-null framework FragmentManager; the activity's class is not
        // checked.
        if (appBase.getBaseActivity() != null) {
            if (appBase.getBaseActivity().getFragmentManager() != null) {
                // Same four commit modes and silent default as the support overload, applied to
                // the framework manager.
                switch (commitMethod) {
                    case RouterAction.COMMIT:
                        appBase.getBaseActivity().getFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment)
                                .commit();
                        break;
                    case RouterAction.COMMIT_ALLOWING_STATE_LOSS:
                        appBase.getBaseActivity().getFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment)
                                .commitAllowingStateLoss();
                        break;
                    case RouterAction.COMMIT_NOW:
                        appBase.getBaseActivity().getFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment)
                                .commitNow();
                        break;
                    case RouterAction.COMMIT_NOW_ALLOWING_STATE_LOSS:
                        appBase.getBaseActivity().getFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment)
                                .commitNowAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            } else {
                Log.e("SRINFramework", "RouterAction#replaceFragment(android.app.Fragment) only support for non AppCompactActivity, please use other replaceFragment(android.support.v4.app.Fragment)");
            }
        } else {
            Log.e("SRINFramework", "RouterAction#replaceFragment No app compact activity on appbase");
        }
    }

    /**
     * Replace a fragment into target view group with support version of {@link Fragment#Fragment()}.
     * Important, your activity must extend {@link androidx.appcompat.app.AppCompatActivity}.
     *
     * @param container      id of target view group
     * @param fragment       target fragment
     * @param tag            tag of fragment
     * @param commitMethod   commitMethod
     */
    public void replaceFragment(int container, Fragment fragment, String tag, int commitMethod) {
        // Identical to the untagged support overload, except that the tag is registered with the
        // fragment. The fragment can then be looked up by that tag on the same manager.
        if (appBase.getBaseActivity() != null) {
            if (appBase.getBaseActivity() instanceof AppCompatActivity) {
                AppCompatActivity compatActivity = (AppCompatActivity) appBase.getBaseActivity();
                switch (commitMethod) {
                    case RouterAction.COMMIT:
                        compatActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment, tag)
                                .commit();
                        break;
                    case RouterAction.COMMIT_ALLOWING_STATE_LOSS:
                        compatActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment, tag)
                                .commitAllowingStateLoss();
                        break;
                    case RouterAction.COMMIT_NOW:
                        compatActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment, tag)
                                .commitNow();
                        break;
                    case RouterAction.COMMIT_NOW_ALLOWING_STATE_LOSS:
                        compatActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment, tag)
                                .commitNowAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            } else {
                Log.e("SRINFramework", "RouterAction#replaceFragment(android.support.v4.app.Fragment) only support for AppCompactActivity, please use other replaceFragment(android.app.Fragment)");
            }
        } else {
            Log.e("SRINFramework", "RouterAction#replaceFragment No app compact activity on appbase");
        }
    }

    /**
     * Replace a fragment into target view group with support version of {@link android.app.Fragment#Fragment()}.
     * Important, your activity must <b>not</b> extend {@link androidx.appcompat.app.AppCompatActivity}.
     *
     * @param container    id of target view group
     * @param fragment     target fragment
     * @param tag          tag of fragment
     * @param commitMethod commit method. see {@link RouterAction}
     */
    public void replaceFragment(int container, android.app.Fragment fragment, String tag, int commitMethod) {
        // Framework-manager counterpart of the tagged support overload; the same gates and commit
        // modes apply.
        if (appBase.getBaseActivity() != null) {
            if (appBase.getBaseActivity().getFragmentManager() != null) {
                switch (commitMethod) {
                    case RouterAction.COMMIT:
                        appBase.getBaseActivity().getFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment, tag)
                                .commit();
                        break;
                    case RouterAction.COMMIT_ALLOWING_STATE_LOSS:
                        appBase.getBaseActivity().getFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment, tag)
                                .commitAllowingStateLoss();
                        break;
                    case RouterAction.COMMIT_NOW:
                        appBase.getBaseActivity().getFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment, tag)
                                .commitNow();
                        break;
                    case RouterAction.COMMIT_NOW_ALLOWING_STATE_LOSS:
                        appBase.getBaseActivity().getFragmentManager()
                                .beginTransaction()
                                .replace(container, fragment, tag)
                                .commitNowAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            } else {
                Log.e("SRINFramework", "RouterAction#replaceFragment(android.app.Fragment) only support for non AppCompactActivity, please use other replaceFragment(android.support.v4.app.Fragment)");
            }
        } else {
            Log.e("SRINFramework", "RouterAction#replaceFragment No app compact activity on appbase");
        }
    }

    /**
     * Returns the framework manager of the current activity. When there is no activity, or it
     * reports no manager, it logs and returns null, so callers must null-check.
     */
    public FragmentManager getFragmentManager() {
        if (appBase.getBaseActivity() != null) {
            FragmentManager fm = appBase.getBaseActivity().getFragmentManager();
            if (fm == null) {
                Log.e("SRINFramework", "RouterAction#getFragmentManager your activity use an support activity. Please use getSupportFragmentManager");
            } else {
                return fm;
            }
        } else {
            Log.e("SRINFramework", "RouterAction#getFragmentManager No activity on appbase");
        }
        return null;
    }

    /**
     * Returns the support manager only for an AppCompatActivity. Any other activity, or no
     * activity at all, logs and yields null.
     */
    public androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        if (appBase.getBaseActivity() != null) {
            if (appBase.getBaseActivity() != null && appBase.getBaseActivity() instanceof AppCompatActivity) {
                return ((AppCompatActivity) appBase.getBaseActivity()).getSupportFragmentManager();
            } else {
                Log.e("SRINFramework", "RouterAction#getSupportFragmentManager your activity not an supported activity. Please use getFragmentManager()");
            }
        } else {
            Log.e("SRINFramework", "RouterAction#getSupportFragmentManager No support activity on appbase");
        }
        return null;
    }
}
