/*
 * Supplies a bundle handler that, on debug builds only, looks up the key sent in the incoming
 * bundle among the configuration service's stored values and returns its primitive value in a new
 * bundle under a fixed key.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * 在调试模式下返回EXTRA_KEY_SP_KEY对应的已保存值
 */
public class SpKeyProvider extends ProviderFactory {
    @Override
    public BundleProvider createProvider(Context context) {
        return new BundleProvider(context) {
            @Override
            public int getPriority() {
                return 0;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public Bundle handle(Bundle bundleFromSender) {
                // Release builds always get null, whatever the bundle holds.
                if (DebugChecker.isDebug(context)) {
                    if (bundleFromSender == null) {
                        return null;
                    }
                    String key = bundleFromSender.getString("EXTRA_KEY_SP_KEY");

                    ConfigurationService configurationService = ServiceLocator.getInstance().getService(ConfigurationService.class);
                    if (configurationService != null) {

                        if (!TextUtils.isEmpty(key)) {
                            // Stored values are turned into a string and parsed back as a JSON
                            // object, so the lookup works on their JSON form; a failed parse ends
                            // in null below.
                            String content = configurationService.getStoredValues().toString();
                            JsonObject jsonObject = GsonUtils.parseJsonObject(content);
                            if (null != jsonObject){
                                JsonElement je = jsonObject.get(key);
                                if (null == je){
                                    return null;
                                }else{
                                    JsonPrimitive jp;
                                    try {
                                        // Objects, arrays and JSON null are not primitives and
                                        // throw here, so those values are answered with null.
                                        jp = je.getAsJsonPrimitive();
                                    }catch (Exception e){
                                        return null;
                                    }
                                    Bundle output = new Bundle();
                                    if (jp.isBoolean()){
                                        output.putBoolean("EXTRA_KEY_SP_VALUE", jp.getAsBoolean());
                                    }else if (jp.isNumber()){
                                        // Every number comes back as a double, e.g. a stored 5 is
                                        // returned as 5.0.
                                        output.putDouble("EXTRA_KEY_SP_VALUE", jp.getAsNumber().doubleValue());
                                    }else if (jp.isString()){
                                        output.putString("EXTRA_KEY_SP_VALUE", jp.getAsString());
                                    }else {
                                        return null;
                                    }

                                    return output;
                                }
                            }
                        }
                    }
                }

                // Not debug, no bundle, no service, an empty key or unparsable content all end
                // here with null.
                return null;
            }
        };
    }
}
