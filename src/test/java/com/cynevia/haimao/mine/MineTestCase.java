/*
 * Helpers for the mine tests: type fills an EditText found by id under a root view, and row builds
 * a Gson object from alternating keys and values.
 */
package com.cynevia.haimao.mine;

import android.view.View;
import android.widget.EditText;

import com.cynevia.haimao.AppTestCase;
import com.google.gson.JsonObject;

/** Helpers of the mine tests: reading and typing views, laying out lists, store rows. */
public abstract class MineTestCase extends AppTestCase {

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static JsonObject row(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            // Numbers keep their numeric JSON type, so row("id", 5) gives {"id":5}; any other
            // value is cast to String.
            if (v instanceof Number) {
                o.addProperty((String) keyValues[i], (Number) v);
            } else {
                o.addProperty((String) keyValues[i], (String) v);
            }
        }
        return o;
    }
}
