/*
 * Forwards each edit to a SessionEditor, and its commit applies them.
 */
package com.lannotix.ads;

import net.vallara.autopilot.AutopilotPublisherData;

public class ConfigEditorImpl implements ConfigEditor {
    public final SessionEditor editor;

    public ConfigEditorImpl(SessionEditor editor) {
        this.editor = editor;
    }

    @Override
    public void putProperty(String name, String value) {
        UserProperty.putProperty(editor.session.context, name, value);
        // After storing one property, the session editor gets the full property set read back from
        // the context, not only the changed one.
        editor.setUserProperties(UserProperty.getProperties(editor.session.context));
    }

    @Override
    public void putPublisherData(AutopilotPublisherData data) {
        editor.setPublisherData(data);
    }

    @Override
    public void commit() {
        editor.commit();
    }
}
