/*
 * Keeps one OnInterfaceTypeListener, created when the class loads, in a static field. The static
 * getter hands every subclass and caller that same instance.
 */
package com.bririnex.gallarypicker.Activity;

import android.support.v7.app.AppCompatActivity;

import com.bririnex.gallarypicker.Utils.OnInterfaceTypeListener;

public class BaseActivity  extends AppCompatActivity{
    private static OnInterfaceTypeListener onInterfaceTypeListener=new OnInterfaceTypeListener();
    public static OnInterfaceTypeListener getOnInterfaceTypeListener() {
        return onInterfaceTypeListener;
    }
}
