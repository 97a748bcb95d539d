/*
 * Shows one page of the intro slider. The page number passed to newInstance picks a title string,
 * a body string and a drawable by resource name. For page 2, the names are wk_t_2, wk_b_2 and
 * wk_2. onCreate resolves the ids by reflection on the generated R classes, and onCreateView binds
 * them to the views.
 */
package com.cyvovel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvovel.R;

import java.lang.reflect.Field;

public class IntroSliderFragment extends Fragment {

    private ImageView image;
    private TextView title;
    private TextView body;
    int title_rs;
    int body_rs;
    int drawable_rs;
    int position;
    private void findViews(View rootView) {
        image = rootView.findViewById(R.id.image);
        title = rootView.findViewById(R.id.title);
        body = rootView.findViewById(R.id.body);
    }

    /**
     * Stores the position under key "i". Creating the fragment any other way leaves getArguments
     * null, and onCreate then fails.
     */
    public static IntroSliderFragment newInstance(int position) {
        IntroSliderFragment fragmentFirst = new IntroSliderFragment();
        Bundle args = new Bundle();
        args.putInt("i", position);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("i");
            title_rs=getResId("wk_t_"+position, R.string.class);
        body_rs=getResId("wk_b_"+position, R.string.class);
        drawable_rs=getResId("wk_"+position, R.drawable.class);

         }

    /**
     * Reads the static int field with the given name from the class, for example R.string, through
     * reflection. Because the field is static, the object passed to getInt is ignored. Any
     * failure, such as a missing name, prints the error and returns -1.
     */
    public static int getResId(String resName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so layout params from the container are not applied to the
        // root.
        View v= inflater.inflate(R.layout.fragment_intro_slider,null);
        findViews(v);
        title.setText(title_rs);
        body.setText(body_rs);
        image.setImageResource(drawable_rs);
        return v;
    }
}
