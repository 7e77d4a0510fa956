/*
 * Holds fixed quiz data in static members: two constant tables, and a builder that assembles ten
 * Question objects, each with its lettered Choose options, text and drawable image ids.
 * getQuestionList is the only method, and it reads neither table. Every call builds the whole list
 * afresh, so no state is shared between calls, and a caller may reorder or edit what it gets back
 * without affecting the next call. Questions are appended in their printed order 01 to 10, so list
 * index i holds the question whose text starts with i + 1.
 */
package com.zalsania.meilidapei.framework.old;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.dapeiceshi.bean.Choose;
import com.zalsania.meilidapei.dapeiceshi.bean.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members; nothing here depends on an instance, and all data is compiled in, so
 * changing a question or option means editing the source below.
 */
public class DataUtils {
    /**
     * Eight ints in ascending order from 1 to 10, with 2 and 3 absent. The field is not final and
     * the array behind it is shared, so a write through it by one caller is seen by every reader.
     */
    public static int[] QUESTION_ARRAY = {1, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Ten rows of ten strings each, indexed as SCORE_ARRAY[row][column] with both from 0 to 9.
     * Every string has four characters, each a digit 0, 1 or 2, and the last two entries of every
     * row are "0000". The final modifier fixes only the outer reference; the rows and their
     * elements remain ordinary arrays.
     */
    public final static String[][] SCORE_ARRAY = {
            {"0200", "2100", "0020", "1001", "0012", "1001", "0010", "0100", "0000", "0000"},
            {"2000", "1100", "0012", "1010", "0021", "0100", "0001", "0200", "0000", "0000"},
            {"1000", "1211", "0100", "2000", "0101", "0010", "0002", "0020", "0000", "0000"},
            {"0020", "1011", "1101", "0010", "1101", "2110", "0002", "0210", "0000", "0000"},
            {"0200", "1011", "1001", "0100", "1002", "0010", "2111", "0020", "0000", "0000"},
            {"0002", "1010", "1101", "0001", "2000", "0110", "0200", "0020", "0000", "0000"},
            {"2000", "0100", "0201", "1000", "0102", "0010", "0011", "1020", "0000", "0000"},
            {"0200", "0012", "1001", "0100", "2000", "0010", "1001", "0120", "0000", "0000"},
            {"2010", "0100", "0001", "1010", "0012", "1000", "0121", "0201", "0000", "0000"},
            {"2000", "1001", "0012", "1000", "0011", "0200", "0121", "0100", "0000", "0000"}};

    /**
     * Builds ten questions in order. Every one has isPicture true and type 1 except the fourth,
     * which is type 0 and offers twelve choices A to L instead of four. Each choice gets a letter,
     * a text and a drawable id, and only the fourth question's choices also get an other value.
     * The list and every Question and Choose in it are created new on each call.
     */
    public final static List<Question> getQuestionList() {
        // ArrayList keeps insertion order, and that order is what ties a list position to a
        // question number.
        List<Question> questionList = new ArrayList<Question>();
        // 添加第1题
        Question question = new Question();
        // The question text carries its own two-digit prefix, which the list index does not
        // supply; moving a block to another position means renumbering its text too.
        question.setQuestionContent("01.你更像哪一种发型?");
        // Set to true on all ten questions.
        question.setIsPicture(true);
        // Type 1 here and on every other question except the fourth, which uses 0.
        question.setQuestionType(1);
        // Each question gets its own choice list; reusing one list for two questions would give
        // them the same options.
        List<Choose> chooseList = new ArrayList<Choose>();

        // Letters run A, B, C, D in add order, so a choice's letter matches its list position: A
        // is index 0 and D is index 3.
        Choose choose = new Choose();
        choose.setChooseNum("A");
        choose.setChooseContent("直发");
        choose.setChooseImage(R.drawable.zhifa);

        chooseList.add(choose);
        Choose choose1 = new Choose();
        choose1.setChooseNum("B");
        choose1.setChooseContent("卷发");
        choose1.setChooseImage(R.drawable.juanfa);
        chooseList.add(choose1);

        Choose choose2 = new Choose();
        choose2.setChooseNum("C");
        choose2.setChooseContent("短发");
        choose2.setChooseImage(R.drawable.duanfa);
        chooseList.add(choose2);

        Choose choose3 = new Choose();
        choose3.setChooseNum("D");
        choose3.setChooseContent("马尾或盘发");
        choose3.setChooseImage(R.drawable.mawei);
        chooseList.add(choose3);
        question.setChooseList(chooseList);

        // Becomes index 0 of the returned list.
        questionList.add(question);

        // 添加第2题
        Question question1 = new Question();
        // Repeats the first block's pattern with fresh variables; a new Choose is made for every
        // option, because ArrayList.add stores the reference and reusing one object would make
        // several entries the same choice.
        question1.setQuestionContent("02.你更像哪一种脸型?");
        question1.setIsPicture(true);
        question1.setQuestionType(1);
        List<Choose> chooseList1 = new ArrayList<Choose>();

        Choose choose4 = new Choose();
        choose4.setChooseNum("A");
        choose4.setChooseContent("圆形");
        choose4.setChooseImage(R.drawable.yuanlian);
        chooseList1.add(choose4);

        Choose choose5 = new Choose();
        choose5.setChooseNum("B");
        choose5.setChooseContent("瓜子");
        choose5.setChooseImage(R.drawable.guazi);
        chooseList1.add(choose5);

        Choose choose6 = new Choose();
        choose6.setChooseNum("C");
        choose6.setChooseContent("鹅蛋");
        choose6.setChooseImage(R.drawable.edan);
        chooseList1.add(choose6);

        Choose choose7 = new Choose();
        choose7.setChooseNum("D");
        choose7.setChooseContent("方形");
        choose7.setChooseImage(R.drawable.fang);
        chooseList1.add(choose7);

        question1.setChooseList(chooseList1);
        // Becomes index 1.
        questionList.add(question1);

        // 添加第3题
        Question question2 = new Question();
        // Same four-choice, type 1 shape as the first two questions.
        question2.setQuestionContent("03.你更像哪一种身材?");
        question2.setIsPicture(true);
        question2.setQuestionType(1);
        List<Choose> chooseList2 = new ArrayList<Choose>();

        Choose choose8 = new Choose();
        choose8.setChooseNum("A");
        choose8.setChooseContent("梨形");
        choose8.setChooseImage(R.drawable.lixing);
        chooseList2.add(choose8);

        Choose choose9 = new Choose();
        choose9.setChooseNum("B");
        choose9.setChooseContent("匀称");
        choose9.setChooseImage(R.drawable.yuncheng);
        chooseList2.add(choose9);

        Choose choose10 = new Choose();
        choose10.setChooseNum("C");
        choose10.setChooseContent("曲线");
        choose10.setChooseImage(R.drawable.quxian);
        chooseList2.add(choose10);

        Choose choose11 = new Choose();
        choose11.setChooseNum("D");
        choose11.setChooseContent("苹果");
        choose11.setChooseImage(R.drawable.pingguo);
        chooseList2.add(choose11);

        question2.setChooseList(chooseList2);
        // Becomes index 2.
        questionList.add(question2);

        // 添加第4题
        Question question3 = new Question();
        // The fourth question, list index 3, is the one that differs: twelve choices instead of
        // four, and type 0.
        question3.setQuestionContent("04.你的星座?");
        question3.setIsPicture(true);
        // 0 is used only here; the other nine questions use 1.
        question3.setQuestionType(0);
        List<Choose> chooseList3 = new ArrayList<Choose>();

        // Letters continue past D up to L for the twelve options, so code that assumes four
        // choices per question, or letters only up to D, fails on this question.
        Choose choose12 = new Choose();
        choose12.setChooseNum("A");
        // setOther is called only in this question. A to J carry the strings "5" through "14" in
        // step with their position, so A at index 0 has "5" and J at index 9 has "14". The last
        // two, K and L, carry "3" and "4", so the value cannot be derived from position alone.
        choose12.setOther("5");
        choose12.setChooseContent("白羊座");
        choose12.setChooseImage(R.drawable.baiyang);
        chooseList3.add(choose12);

        Choose choose13 = new Choose();
        choose13.setChooseNum("B");
        choose13.setOther("6");
        choose13.setChooseContent("金牛座");
        choose13.setChooseImage(R.drawable.jingniu);
        chooseList3.add(choose13);

        Choose choose14 = new Choose();
        choose14.setChooseNum("C");
        choose14.setOther("7");
        choose14.setChooseContent("双子座");
        choose14.setChooseImage(R.drawable.shuangzi);
        chooseList3.add(choose14);

        Choose choose15 = new Choose();
        choose15.setChooseNum("D");
        choose15.setOther("8");
        choose15.setChooseContent("巨蟹座");
        choose15.setChooseImage(R.drawable.juxie);
        chooseList3.add(choose15);

        Choose choose16 = new Choose();
        choose16.setChooseNum("E");
        choose16.setOther("9");
        choose16.setChooseContent("狮子座");
        choose16.setChooseImage(R.drawable.shizi);
        chooseList3.add(choose16);

        Choose choose17 = new Choose();
        choose17.setChooseNum("F");
        choose17.setOther("10");
        choose17.setChooseContent("处女座");
        choose17.setChooseImage(R.drawable.chunv);
        chooseList3.add(choose17);

        Choose choose18 = new Choose();
        choose18.setChooseNum("G");
        choose18.setOther("11");
        choose18.setChooseContent("天秤座");
        choose18.setChooseImage(R.drawable.tiancheng);
        chooseList3.add(choose18);

        Choose choose19 = new Choose();
        choose19.setChooseNum("H");
        choose19.setOther("12");
        choose19.setChooseContent("天蝎座");
        choose19.setChooseImage(R.drawable.tianxie);
        chooseList3.add(choose19);

        Choose choose20 = new Choose();
        choose20.setChooseNum("I");
        choose20.setOther("13");
        choose20.setChooseContent("射手座");
        choose20.setChooseImage(R.drawable.sheshou);
        chooseList3.add(choose20);

        Choose choose21 = new Choose();
        choose21.setChooseNum("J");
        choose21.setOther("14");
        choose21.setChooseContent("摩羯座");
        choose21.setChooseImage(R.drawable.moxie);
        chooseList3.add(choose21);

        Choose choose22 = new Choose();
        choose22.setChooseNum("K");
        // The run that ended at "14" on J drops back here: K at index 10 gets "3", and L at index
        // 11 gets "4".
        choose22.setOther("3");
        choose22.setChooseContent("水瓶座");
        choose22.setChooseImage(R.drawable.shuiping);
        chooseList3.add(choose22);

        Choose choose23 = new Choose();
        choose23.setChooseNum("L");
        choose23.setOther("4");
        choose23.setChooseContent("双鱼座");
        choose23.setChooseImage(R.drawable.shuangyu);
        chooseList3.add(choose23);

        // All twelve choices are attached in A to L order.
        question3.setChooseList(chooseList3);
        // Becomes index 3.
        questionList.add(question3);

        // 添加第5题
        Question question4 = new Question();
        // The question mark in this text is a full-width character, unlike the ASCII '?' used in
        // the other nine texts, so exact string matching must keep it as written.
        question4.setQuestionContent("05.你喜欢的颜色？");
        question4.setIsPicture(true);
        question4.setQuestionType(1);
        List<Choose> chooseList4 = new ArrayList<Choose>();

        Choose choose24 = new Choose();
        choose24.setChooseNum("A");
        // Each option text in this question joins three items with '/', so splitting on '/' gives
        // three parts per choice.
        choose24.setChooseContent("黑/白/灰");
        choose24.setChooseImage(R.drawable.hei);
        chooseList4.add(choose24);

        Choose choose25 = new Choose();
        choose25.setChooseNum("B");
        choose25.setChooseContent("粉/黄/绿");
        choose25.setChooseImage(R.drawable.fen);
        chooseList4.add(choose25);

        Choose choose26 = new Choose();
        choose26.setChooseNum("C");
        choose26.setChooseContent("金/银/棕");
        choose26.setChooseImage(R.drawable.jing);
        chooseList4.add(choose26);

        Choose choose27 = new Choose();
        choose27.setChooseNum("D");
        choose27.setChooseContent("米/蓝/紫");
        choose27.setChooseImage(R.drawable.mi);
        chooseList4.add(choose27);

        question4.setChooseList(chooseList4);
        // Becomes index 4.
        questionList.add(question4);

        // 添加第6题
        Question question5 = new Question();
        // Sixth question, index 5, back to four picture choices of type 1.
        question5.setQuestionContent("06.你更喜欢哪一类明星?");
        question5.setIsPicture(true);
        question5.setQuestionType(1);
        List<Choose> chooseList5 = new ArrayList<Choose>();

        Choose choose28 = new Choose();
        choose28.setChooseNum("A");
        choose28.setChooseContent("姚晨");
        choose28.setChooseImage(R.drawable.yaocheng);
        chooseList5.add(choose28);

        Choose choose29 = new Choose();
        choose29.setChooseNum("B");
        choose29.setChooseContent("范冰冰");
        choose29.setChooseImage(R.drawable.fanye);
        chooseList5.add(choose29);

        Choose choose30 = new Choose();
        choose30.setChooseNum("C");
        choose30.setChooseContent("安吉丽娜.朱莉");
        choose30.setChooseImage(R.drawable.anjilina);
        chooseList5.add(choose30);

        Choose choose31 = new Choose();
        choose31.setChooseNum("D");
        choose31.setChooseContent("杨幂");
        choose31.setChooseImage(R.drawable.yangmi);
        chooseList5.add(choose31);

        question5.setChooseList(chooseList5);
        // Becomes index 5.
        questionList.add(question5);

        // 添加第7题
        Question question6 = new Question();
        // Seventh question, index 6, same four-choice shape.
        question6.setQuestionContent("07.你喜欢的甜品?");
        question6.setIsPicture(true);
        question6.setQuestionType(1);
        List<Choose> chooseList6 = new ArrayList<Choose>();

        Choose choose32 = new Choose();
        choose32.setChooseNum("A");
        choose32.setChooseContent("草莓蛋糕");
        choose32.setChooseImage(R.drawable.caomei);
        chooseList6.add(choose32);

        Choose choose33 = new Choose();
        choose33.setChooseNum("B");
        choose33.setChooseContent("黑巧克力蛋糕");
        choose33.setChooseImage(R.drawable.qiaokeli);
        chooseList6.add(choose33);

        Choose choose34 = new Choose();
        choose34.setChooseNum("C");
        choose34.setChooseContent("提拉米苏");
        choose34.setChooseImage(R.drawable.tilamisu);
        chooseList6.add(choose34);

        Choose choose35 = new Choose();
        choose35.setChooseNum("D");
        choose35.setChooseContent("苹果派");
        choose35.setChooseImage(R.drawable.pingguo_pie);
        chooseList6.add(choose35);

        question6.setChooseList(chooseList6);
        // Becomes index 6.
        questionList.add(question6);

        // 添加第8题
        Question question7 = new Question();
        // Eighth question, index 7, same four-choice shape.
        question7.setQuestionContent("08.你喜欢的狗狗?");
        question7.setIsPicture(true);
        question7.setQuestionType(1);
        List<Choose> chooseList7 = new ArrayList<Choose>();

        Choose choose36 = new Choose();
        choose36.setChooseNum("A");
        choose36.setChooseContent("哈士奇");
        choose36.setChooseImage(R.drawable.hashiqi);
        chooseList7.add(choose36);

        Choose choose37 = new Choose();
        choose37.setChooseNum("B");
        choose37.setChooseContent("吉娃娃");
        choose37.setChooseImage(R.drawable.jiwawa);
        chooseList7.add(choose37);

        Choose choose38 = new Choose();
        choose38.setChooseNum("C");
        choose38.setChooseContent("贵宾犬");
        choose38.setChooseImage(R.drawable.guibing);
        chooseList7.add(choose38);

        Choose choose39 = new Choose();
        choose39.setChooseNum("D");
        choose39.setChooseContent("雪纳瑞");
        choose39.setChooseImage(R.drawable.xuenarui);
        chooseList7.add(choose39);

        question7.setChooseList(chooseList7);
        // Becomes index 7.
        questionList.add(question7);

        // 添加第9题
        Question question8 = new Question();
        // Ninth question, index 8, same four-choice shape.
        question8.setQuestionContent("09.你更喜欢哪一种男友?");
        question8.setIsPicture(true);
        question8.setQuestionType(1);
        List<Choose> chooseList8 = new ArrayList<Choose>();

        Choose choose40 = new Choose();
        choose40.setChooseNum("A");
        choose40.setChooseContent("清新暖男");
        choose40.setChooseImage(R.drawable.qingxing);
        chooseList8.add(choose40);

        Choose choose41 = new Choose();
        choose41.setChooseNum("B");
        choose41.setChooseContent("王者风范");
        choose41.setChooseImage(R.drawable.wangzhe);
        chooseList8.add(choose41);

        Choose choose42 = new Choose();
        choose42.setChooseNum("C");
        choose42.setChooseContent("时尚型男");
        choose42.setChooseImage(R.drawable.shishang);
        chooseList8.add(choose42);

        Choose choose43 = new Choose();
        choose43.setChooseNum("D");
        choose43.setChooseContent("阳光大男孩");
        choose43.setChooseImage(R.drawable.yangguang);
        chooseList8.add(choose43);

        question8.setChooseList(chooseList8);
        // Becomes index 8.
        questionList.add(question8);

        // 添加第10题
        Question question9 = new Question();
        // Tenth and last question, index 9; like the others, its prefix is two digits and a dot
        // before the text.
        question9.setQuestionContent("10.你更善于驾驭哪种风格?");
        question9.setIsPicture(true);
        question9.setQuestionType(1);
        List<Choose> chooseList9 = new ArrayList<Choose>();

        Choose choose44 = new Choose();
        choose44.setChooseNum("A");
        choose44.setChooseContent("甜美淑女");
        choose44.setChooseImage(R.drawable.tianmei);
        chooseList9.add(choose44);

        Choose choose45 = new Choose();
        choose45.setChooseNum("B");
        choose45.setChooseContent("明星风范");
        choose45.setChooseImage(R.drawable.mingxing);
        chooseList9.add(choose45);

        Choose choose46 = new Choose();
        choose46.setChooseNum("C");
        choose46.setChooseContent("潮流达人");
        choose46.setChooseImage(R.drawable.chaoliu);
        chooseList9.add(choose46);

        Choose choose47 = new Choose();
        choose47.setChooseNum("D");
        choose47.setChooseContent("随行休闲");
        choose47.setChooseImage(R.drawable.suixing);
        chooseList9.add(choose47);

        question9.setChooseList(chooseList9);
        // After this add the list holds ten questions: nine with four choices and one with twelve,
        // 48 Choose objects in all.
        questionList.add(question9);

        // Nothing here keeps a reference to the returned list, so the caller owns it, and edits to
        // it never reach the list built by a later call.
        return questionList;
    }
}
