/*
 * Looks up resource ids by name through Resources.getIdentifier, mostly against the app context
 * from AppContextProvider and that context's package. The attr and drawable lookups instead take
 * an explicit package name. Each method returns 0 when the name is not found or the lookup throws,
 * and callers must treat 0 as absent, because no real resource has id 0.
 */
package com.lannotix.ads;

import android.content.Context;

public class ResourceIdUtils {
    public static int getViewId(String viewName) {
        try {
            return AppContextProvider.getAppContext().getResources().getIdentifier(viewName, "id", AppContextProvider.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Delegates to getStringIdInContext with the app context, so both string lookups share one
     * path.
     */
    public static int getStringId(String idName) {
       return getStringIdInContext(AppContextProvider.getAppContext(), idName);
    }

    public static int getStyleId(String styleName) {
        try {
            return AppContextProvider.getAppContext().getResources().getIdentifier(styleName, "style", AppContextProvider.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getColorId(String idName) {
        try {
            return AppContextProvider.getAppContext().getResources().getIdentifier(idName, "color", AppContextProvider.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getLayoutId(String layoutName) {
        try {
            return AppContextProvider.getAppContext().getResources().getIdentifier(layoutName, "layout", AppContextProvider.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The resource is searched in packageName, not the app package. For framework attributes this
     * would be "android".
     */
    public static int getAttrId(String name, String packageName) {
        try {
            return AppContextProvider.getAppContext().getResources().getIdentifier(name, "attr", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The only lookup that uses the caller's context, so it resolves against that context's
     * package rather than the app context.
     */
    public static int getStringIdInContext(Context context, String idName) {
        try {
            return context.getResources().getIdentifier(idName, "string", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getDrawableId(String drawableName, String packageName) {
        try {
            return AppContextProvider.getAppContext().getResources().getIdentifier(drawableName, "drawable", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
