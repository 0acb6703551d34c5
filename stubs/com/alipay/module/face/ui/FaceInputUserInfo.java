// Stand-in for the face verification module's user-info input screen: the face module is not here, so the screen
// closes at once without taking any input.
package com.alipay.module.face.ui;

import android.app.Activity;
import android.os.Bundle;

public class FaceInputUserInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
