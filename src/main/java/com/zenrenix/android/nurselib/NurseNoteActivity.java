/*
 * Shows a fixed fever-cooling guidance screen: getLayoutId supplies the layout, and initData sets
 * the title and fills the tv_content view with hard-coded text on physical cooling, when it must
 * not be used and what to watch while cooling.
 */
package com.zenrenix.android.nurselib;

import android.os.Bundle;
import android.widget.TextView;

import com.zenrenix.android.baselib.baseview.BaseActivity;

public class NurseNoteActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.nurse_activity_nurse_note;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText("降温注意事项");
        TextView contentText = findViewById(R.id.tv_content);
        // Paragraphs are split with \n, and the empty line separates the introduction from the
        // numbered precautions.
        contentText.setText("发热既是一种疾病症状，又是机体抗感染的保护性反应。当机体受到外来病原微生物的侵袭或体内某些物质释放增加，产生发热效应时，体温调节中枢将体温调定点上移，引起血液循环加快、骨骼肌收缩等，使身体产热。\n" +
                "被测人的持续高热可能增加心肺负担，损伤细胞、器官功能，诱发过度免疫反应及惊厥等。物理降温是高热患者除药物治疗外，最简易、有效、安全的降温方法。\n" +
                "\n" +
                "（1）高热伴有畏寒的被测人；有出血倾向的被测人，如白血病及其它血液病等禁用擦浴。\n" +
                "（2）降温要掌握适度，一般降至38℃左右即可，并注意密切观察被测人情况，以防降温过快，过低引起虚脱。\n" +
                "（3）如果物理降温效果不满意，可适当配合药物降温。\n" +
                "（4）降温过程中，掌握好被测人的液体出入量，维持好水，电解质。\n" +
                "（5）运用物理降温30分钟后要测量体温，要时时刻刻观察被测人的呼吸、脉搏、神志等变化。\n");

    }

}
