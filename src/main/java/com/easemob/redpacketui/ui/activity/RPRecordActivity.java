// Placeholder: the wallet home (part 1) opens this screen, so it must compile now; it shows nothing yet.
// Part 4 (issue 12: open a red packet, its detail, the records) writes it.
package com.easemob.redpacketui.ui.activity;

import android.app.Activity;

public class RPRecordActivity extends Activity {
}
