/*
 * Drives a native 3D garment viewer from a menu tree of styles, parts, third-level and
 * fourth-level children. The user's choices are stored as selectChildIndex values inside that
 * tree, and turned into model (.mdl) and texture (.png) paths that are handed to GL2JNILib.
 * loadStyles and loadDefaultStyles pass request URLs built from ApplicationUtil.getHost() to g.a
 * and fill styles and defaultStyles. Each calls back once, after all of its per-style part
 * responses have arrived, and applyDefaultSelections then copies the default choices across by
 * position. updateModel writes a selection into the tree and queues a Runnable on the ClothView
 * that reloads each part whose resolved file is present, skipping some whose path matches
 * lastValues. All state is static, and the counters are guarded by countLock.
 */
package com.android.gl2jni;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gl.android.utils.JNIGameHelper;
import com.quavavel.android.bean.EventStyleOnEnd;
import com.quavavel.android.bean.EventStyleOnStart;
import com.quavavel.android.bean.MenuFour;
import com.quavavel.android.bean.MenuPart;
import com.quavavel.android.bean.MenuStyle;
import com.quavavel.android.bean.MenuThird;
import com.quavavel.android.net.TDUnformCallback;
import com.quavavel.android.utils.ApplicationUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import org.b.a.a.b_2;
import org.b.a.a.g;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the fields below are one shared state for every caller in the
 * process.
 */
public class ModelLoader {
    /**
     * Part titles matched against MenuPart.title. getModelFiles, getStitchFiles and getTexturePath
     * find a part only when its title equals one of these strings exactly, and fabricTitle also
     * keys the fabric entry in lastValues.
     */
    final static String fabricTitle = "面料";
    final static String slineTitle = "门襟";
    final static String hemTitle = "下摆";
    final static String backTitle = "后褶";
    final static String cuffTitle = "袖口";
    final static String pocketTitle = "口袋";
    final static String sleeveTitle = "衣袖";
    final static String buttonTitle = "扣子";

    /**
     * Set at the end of each queued update to the very array passed to updateModel, not a copy, so
     * later writes to that array by the caller show through here.
     */
    public static int[] lastSelection = null;
    /**
     * Tells the update Runnable whether its fixed set of base models was already loaded; reset
     * clears it so the next update loads them again.
     */
    public static boolean modelsInited = false;
    /**
     * Last file path applied per part title, used to skip reloading an unchanged part; in this
     * class only the fabricTitle entry is written (by updateModel), and reset clears them all.
     */
    public static HashMap<String, String> lastValues = new HashMap<String, String>();
    public static String logTag = "ModFilews";
    /**
     * Progress for preloadAssets: totalDownloads is set to the icon count plus the file count, and
     * completedDownloads rises by one under countLock per response callback.
     */
    public static int totalDownloads = 0;
    public static int completedDownloads = 0;

    /**
     * With lastValues empty and modelsInited false, the next queued update reloads the base models
     * and, since no stored path can match, the fabric textures too.
     */
    public static void reset() {
        lastValues.clear();
        modelsInited = false;
    }

    /**
     * Loads a starting scene without reading the menu tree: every model comes from a fixed name
     * under ClothView.getMDLFilePath(), and every shirt piece gets the mianliao_gray texture. A
     * missing file makes getMdlFile or getPngFile throw inside the Runnable, which stops the loads
     * that follow it.
     */
    public static void loadAllModels(final ClothView clothView) {
        // The native loads are wrapped in a Runnable given to clothView.queueEvent rather than run
        // by the caller directly.
        clothView.queueEvent(new Runnable() {
            @Override
            public void run() {
                GL2JNILib
                        .loadYijiaFromFile(getMdlFile("dizuo111"));
                GL2JNILib
                        .loadYijiaTextureFromFile(getPngFile("dizuo2"));
                GL2JNILib
                        .loadYilingFromFile(getMdlFile("sss"));
                GL2JNILib
                        .loadYilingTextureFromFile(getPngFile("sss"));
                GL2JNILib
                        .loadShentiFromFile(getMdlFile("shenti"));
                GL2JNILib
                        .loadShentiTextureFromFile(getPngFile("dizuo2L"));
                GL2JNILib
                        .loadBtopFromFile(getMdlFile("btop"));
                GL2JNILib
                        .loadBdownFromFile(getMdlFile("bdown"));
                GL2JNILib
                        .loadFleftFromFile(getMdlFile("fleft"));
                GL2JNILib
                        .loadSleevFromFile(getMdlFile("sleev"));
                GL2JNILib
                        .loadButtonFromFile(getMdlFile("button"));
                GL2JNILib
                        .loadCuffFromFile(getMdlFile("cuff"));
                GL2JNILib
                        .loadCuffInnerFromFile(getMdlFile("cuffinner"));

                //衣领
                GL2JNILib
                        .loadCollarupFromFile(resolveModelFile(null, 3, 0, "collarup"));
                // A null file array forces resolveModelFile onto its default, so these collar
                // calls always load collarup.mdl and collardown.mdl; Fright is given the
                // collardown model as well.
                GL2JNILib
                        .loadCollardownFromFile(resolveModelFile(null, 3, 1, "collardown"));
                GL2JNILib
                        .loadFrightFromFile(resolveModelFile(null, 3, 2, "collardown"));
                //门襟
                GL2JNILib
                        .loadSlineFromFile(getMdlFile("sline"));
                GL2JNILib
                        .loadSlineInnerFromFile(getMdlFile("slineinner"));
                //下摆
                GL2JNILib
                        .loadBdownFromFile(resolveModelFile(null, 1, 0, "bdown"));
                // With a null array this resolves to getMdlFile("fleft"), the same path loaded
                // earlier in this Runnable.
                GL2JNILib
                        .loadFleftFromFile(resolveModelFile(null, 2, 1, "fleft"));
                GL2JNILib
                        .loadBupFromFile(resolveModelFile(null, 1, 0, "bup"));
                //袖口
                GL2JNILib
                        .loadCuffFromFile(resolveModelFile(null, 2, 0, "cuff"));
                GL2JNILib
                        .loadCuffInnerFromFile(resolveModelFile(null, 2, 1, "cuffinner"));
                GL2JNILib
                        .loadLapFromFile(resolveModelFile(null, 1, 0, "lap"));

                //扣子贴图
                GL2JNILib
                        .loadButtonTextureFromFile(getPngFile("222"));
                //面料贴图
                String miaoliaogreyTuku = getPngFile("mianliao_gray");
                // One gray texture path, looked up once, is shared by every shirt piece.
                GL2JNILib
                        .loadFleftTextureFromFile(miaoliaogreyTuku);
                GL2JNILib
                        .loadFrightTextureFromFile(miaoliaogreyTuku);
                GL2JNILib
                        .loadSlineTextureFromFile(miaoliaogreyTuku);
                GL2JNILib
                        .loadSlineInnerTextureFromFile(miaoliaogreyTuku);
                GL2JNILib
                        .loadCollarupTextureFromFile(miaoliaogreyTuku);
                GL2JNILib
                        .loadCollardownTextureFromFile(miaoliaogreyTuku);
                GL2JNILib
                        .loadSleevTextureFromFile(miaoliaogreyTuku);
                GL2JNILib
                        .loadBtopTextureFromFile(miaoliaogreyTuku);
                GL2JNILib
                        .loadBupTextureFromFile(miaoliaogreyTuku);
                GL2JNILib
                        .loadBdownTextureFromFile(miaoliaogreyTuku);
                GL2JNILib
                        .loadLapTextureFromFile(miaoliaogreyTuku);
                GL2JNILib
                        .loadCuffTextureFromFile(miaoliaogreyTuku);
                GL2JNILib
                        .loadCuffInnerTextureFromFile(miaoliaogreyTuku);
                // The fabric branch of updateModel repeats this same list of texture loads, using
                // the chosen fabric instead of the gray one.
                GL2JNILib
                        .loadQbTextureFromFile(miaoliaogreyTuku);
            }
        });
    }

    /**
     * 根据selectChildIndex x x x x
     * 即一、二、三、四级菜单的选中索引，来   更新 模型和贴图
     */
    public static void updateModel(final ClothView clothView, final int[] selection
            , final boolean skipChild) {
        // Four indices are needed: style, part, third-level child and fourth-level child. Example:
        // {0, 2, 1, 3} selects style 0, sets part 2's selectChildIndex to 1 and that child's
        // selectChildIndex to 3.
        if (selection.length < 4) {
            return;
        }
        // Without loaded styles there is no tree to write into; getStyles stays null until
        // loadStyles' callback or setStyles assigns it.
        if (ModelLoader.getStyles() == null) {
            return;
        }
        try {

            MenuStyle first = ModelLoader.getStyles().get(selection[0]);
            // Selecting by id makes getSelectedStyle, and through it every lookup the Runnable
            // makes, read this style's parts.
            setSelectedStyleId(first.id);

            Log.d(logTag, "update 3DModle selectChildIndex Data->mSelectedModeID:" + first.title);

            int part1thIndex = selection[1];
            // A negative part index leaves the tree untouched and only changes the selected style.
            if (part1thIndex >= 0) {
                MenuPart secondlevel = first.parts.get(part1thIndex);
                int second = selection[2];
                // With skipChild the stored indices are kept, so the Runnable reloads from the
                // choices already in the tree.
                if (!skipChild) {
                    secondlevel.selectChildIndex = second;
                }
                // Only parts that have third-level children get a fourth-level index; for the
                // others selection[3] is ignored.
                if (secondlevel.operator != null
                        && secondlevel.operator.size() > 0) {
                    if (!skipChild) {
                        secondlevel.operator.get(selection[2]).selectChildIndex = selection[3];
                    } else {
                        Log.i(logTag, "update3DModle->not 3th part");
                    }
                }

            }
            // A negative part1thIndex also passes this check, since size() is never below zero.
            if (first.parts == null
                    || first.parts.size() <= part1thIndex) {
                Log.w(logTag, "update3DModle->first.parts==null||first.parts.size()<=part1thIndex");
                return;
            }
            // Everything below runs later, inside the queued Runnable. An exception thrown there
            // is not caught by this method's try block, which ends once the Runnable is queued.
            clothView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    long timeStart = System.currentTimeMillis();
                    Log.d(logTag, "update3DModle->time start " + timeStart);
                    // The base models load once per reset. EventStyleOnStart is posted first with
                    // the milliseconds elapsed since timeStart, here close to zero.
                    if (!modelsInited) {
                        EventBus.getDefault()
                                .post(new EventStyleOnStart(System.currentTimeMillis() - timeStart));
                        GL2JNILib
                                .loadBtopFromFile(getMdlFile("btop"));
                        GL2JNILib
                                .loadBdownFromFile(getMdlFile("bdown"));
                        GL2JNILib
                                .loadFleftFromFile(getMdlFile("fleft"));
                        GL2JNILib
                                .loadSleevFromFile(getMdlFile("sleev"));
                        GL2JNILib
                                .loadButtonFromFile(getMdlFile("button"));
                        GL2JNILib
                                .loadCuffFromFile(getMdlFile("cuff"));
                        GL2JNILib
                                .loadCuffInnerFromFile(getMdlFile("cuffinner"));
                        GL2JNILib
                                .loadYijiaFromFile(getMdlFile("dizuo111"));
                        GL2JNILib
                                .loadYijiaTextureFromFile(getPngFile("dizuo2"));
                        GL2JNILib
                                .loadYilingFromFile(getMdlFile("sss"));
                        GL2JNILib
                                .loadYilingTextureFromFile(getPngFile("sss"));
                        GL2JNILib
                                .loadShentiFromFile(getMdlFile("shenti"));
                        GL2JNILib
                                .loadShentiTextureFromFile(getPngFile("dizuo2L"));
                        Log.d(logTag, "update3DModle->load local part .isInited set true");
                        modelsInited = true;
                    } else {
                        Log.i(logTag, "update3DModle->had inited ,ignore this updata for 'shenti zizuo'");
                    }
                    // The sleeve reloads only when its first entry differs from the stored one;
                    // resolveModelFile falls back to sleev.mdl only if that entry is empty.
                    String[] sleev = getModelFiles(sleeveTitle);
                    if (sleev != null
                            && sleev.length > 0
                            && sleev[0] != null
                            && !sleev[0].equals(lastValues.get(sleeveTitle))) {
                        GL2JNILib
                                .loadSleevFromFile(resolveModelFile(sleev, 1, 0, "sleev"));
                    } else {
                        Log.i(logTag, "Not changed or No Value" + sleeveTitle);
                    }
                    // The collar reloads on every update, with no lastValues check. Its array is
                    // read as three entries, so with a null array or fewer than three entries all
                    // three calls fall back to default models.
                    String[] collar = getModelFiles("领子");
                    GL2JNILib
                            .loadCollarupFromFile(resolveModelFile(collar, 3, 0, "collarup"));
                    GL2JNILib
                            .loadCollardownFromFile(resolveModelFile(collar, 3, 1, "collardown"));
                    GL2JNILib
                            .loadFrightFromFile(resolveModelFile(collar, 3, 2, "collardown"));

                    // The stitch lookup passes an empty default, so resolveModelFile returns null
                    // when no stitch file is present.
                    String lingziXian = resolveModelFile(getStitchFiles("领子"), 1, 0, "");
                    // The collar stitch load is skipped, and only logged, when the collar part has
                    // no stitch entry.
                    if (!TextUtils.isEmpty(lingziXian)) {
                        GL2JNILib.loadlingziXianFromFile(lingziXian);
                        GL2JNILib.loadlingziXianTextureFromFile(getPngFile("chexian56"));
                    } else {
                        Log.w(logTag, "update3DModle->lingzixian null");
                    }
                    // The placket needs two entries, outer then inner; an array with one entry
                    // passes the guard, but both loads then fall back to sline.mdl and
                    // slineinner.mdl.
                    String[] sline = getModelFiles(slineTitle);
                    if (sline != null
                            && sline.length > 0
                            && sline[0] != null
                            && !sline[0].equals(lastValues.get(slineTitle))) {
                        GL2JNILib
                                .loadSlineFromFile(resolveModelFile(sline, 2, 0, "sline"));
                        GL2JNILib
                                .loadSlineInnerFromFile(resolveModelFile(sline, 2, 1, "slineinner"));
                    } else {
                        Log.i(logTag, "Not changed or No Value" + slineTitle);
                    }

                    // Index 0 is the bdown model and index 1 replaces fleft, so a hem change also
                    // swaps fleft. With a single entry, bdown uses it (length 1) while fleft falls
                    // back to fleft.mdl (length 2).
                    String[] bdown = getModelFiles(hemTitle);
                    if (bdown != null
                            && bdown.length > 0
                            && bdown[0] != null
                            && !bdown[0].equals(lastValues.get(hemTitle))) {
                        GL2JNILib
                                .loadBdownFromFile(resolveModelFile(bdown, 1, 0, "bdown"));
                        GL2JNILib
                                .loadFleftFromFile(resolveModelFile(bdown, 2, 1, "fleft"));
                        // The hem stitch loads only when the hem model itself passed the change
                        // check, unlike the collar stitch, which is tried on every update.
                        String xiabaiStitch = resolveModelFile(getStitchFiles(hemTitle), 1, 0, "");
                        if (!TextUtils.isEmpty(xiabaiStitch)) {
                            GL2JNILib.loadxiabaiXianFromFile(xiabaiStitch);
                            GL2JNILib.loadxiabaiXianTextureFromFile(getPngFile("chexian56"));
                        } else {
                            Log.w(logTag, "update3DModle->xiabaiXianis null");
                        }
                    } else {
                        Log.i(logTag, "Not changed or No Value" + slineTitle);
                    }
                    // The back part reads one entry and reloads under the same change check as the
                    // sleeve.
                    String[] bup = getModelFiles(backTitle);
                    if (bup != null
                            && bup.length > 0
                            && bup[0] != null
                            && !bup[0].equals(lastValues.get(backTitle))) {
                        GL2JNILib
                                .loadBupFromFile(resolveModelFile(bup, 1, 0, "bup"));
                    } else {
                        Log.i(logTag, "Not changed or No Value" + backTitle);
                    }
                    // The cuff and the pocket have no lastValues check, so they reload whenever a
                    // non-null first entry exists; the cuff follows the same two-entry rule as the
                    // placket.
                    String[] cuff = getModelFiles(cuffTitle);
                    if (cuff != null
                            && cuff.length > 0
                            && cuff[0] != null) {
                        GL2JNILib
                                .loadCuffFromFile(resolveModelFile(cuff, 2, 0, "cuff"));
                        GL2JNILib
                                .loadCuffInnerFromFile(resolveModelFile(cuff, 2, 1, "cuffinner"));
                        String xiukouxian = resolveModelFile(getStitchFiles(cuffTitle), 1, 0, "");
                        if (!TextUtils.isEmpty(xiukouxian)) {
                            GL2JNILib.loadxiukouXianFromFile(xiukouxian);
                            GL2JNILib.loadxiukouXianTextureFromFile(getPngFile("chexian56"));
                        } else {
                            Log.w(logTag, "update3DModle->xiukouXian is null");
                        }
                    } else {
                        Log.i(logTag, "Not changed or No Value" + cuffTitle);
                    }
                    String[] lap = getModelFiles(pocketTitle);
                    if (lap != null
                            && lap.length > 0
                            && lap[0] != null) {
                        GL2JNILib
                                .loadLapFromFile(resolveModelFile(lap, 1, 0, "lap"));
                    } else {
                        Log.i(logTag, "Not changed or No Value" + pocketTitle + " value->" + lap);
                    }
                    // getPngFile("222") is evaluated before valueOrDefault runs. 222.png must
                    // therefore exist even when the button part supplies its own texture, or the
                    // Runnable throws here.
                    GL2JNILib.loadButtonTextureFromFile(valueOrDefault(getTexturePath(buttonTitle), getPngFile("222")));
                    // The fabric is the icon of the fabric part's selected fourth-level entry,
                    // passed through resolveFile. An empty result skips all fabric textures and
                    // leaves lastValues as it was.
                    String miaoliaoIcon = getSelectedIcon();
                    String miaoliao = resolveFile(miaoliaoIcon);
                    Log.d(logTag, "MianLiaoIcon->" + miaoliaoIcon + "->" + miaoliao);
                    if (!TextUtils.isEmpty(miaoliao)) {
                        // The texture reload is bracketed by EventStyleOnStart and EventStyleOnEnd
                        // on the default EventBus, each carrying the milliseconds elapsed since
                        // timeStart.
                        if (!miaoliao.equals(lastValues.get(fabricTitle))) {
                            EventBus.getDefault()
                                    .post(new EventStyleOnStart(System.currentTimeMillis() - timeStart));
                            Log.d(logTag, "update3DModle->time miaoliao1 "
                                    + (System.currentTimeMillis() - timeStart));
                            GL2JNILib
                                    .loadFleftTextureFromFile(miaoliao);

                            Log.d(logTag, "update3DModle->time miaoliao2 "
                                    + (System.currentTimeMillis() - timeStart));
                            GL2JNILib
                                    .loadFrightTextureFromFile(miaoliao);
                            GL2JNILib
                                    .loadSlineTextureFromFile(miaoliao);
                            GL2JNILib
                                    .loadSlineInnerTextureFromFile(miaoliao);
                            GL2JNILib
                                    .loadCollarupTextureFromFile(miaoliao);
                            GL2JNILib
                                    .loadCollardownTextureFromFile(miaoliao);

                            GL2JNILib
                                    .loadSleevTextureFromFile(miaoliao);
                            GL2JNILib
                                    .loadBtopTextureFromFile(miaoliao);
                            GL2JNILib
                                    .loadBupTextureFromFile(miaoliao);
                            GL2JNILib
                                    .loadBdownTextureFromFile(miaoliao);
                            GL2JNILib
                                    .loadLapTextureFromFile(miaoliao);
                            GL2JNILib
                                    .loadCuffTextureFromFile(miaoliao);
                            GL2JNILib
                                    .loadCuffInnerTextureFromFile(miaoliao);
                            GL2JNILib
                                    .loadQbTextureFromFile(miaoliao);
                            Log.d(logTag, "update3DModle->time miaoliao14 "
                                    + (System.currentTimeMillis() - timeStart));

                            EventBus.getDefault()
                                    .post(new EventStyleOnEnd(System.currentTimeMillis() - timeStart));
                        } else {
                            Log.i(logTag, "update3DModle->Mian Liao not changed");
                        }

                        // Stored whether or not it changed, so the next update compares against
                        // this path.
                        lastValues.put(fabricTitle, miaoliao);
                    }
                    // Reached only if every load above returned normally, since a throw ends the
                    // Runnable first.
                    lastSelection = selection;

                    Log.d(logTag, "update3DModle->time end " + (System.currentTimeMillis() - timeStart));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns arg1 when arg0 is null or empty, as TextUtils.isEmpty tests, otherwise arg0.
     */
    private static String valueOrDefault(String arg0, String arg1) {
        return TextUtils.isEmpty(arg0) ? arg1 : arg0;
    }

    /**
     * Picks file[cursor] when the array has at least length entries and that entry is non-empty,
     * otherwise the default model through getMdlFile. Example: collar = {a, b} with length 3 and
     * cursor 0 gives collarup.mdl, not a, because the array is shorter than 3. Callers keep cursor
     * below length, since only length is compared with the array size.
     */
    public static String resolveModelFile(String[] file, int length, int cursor, String defaultValue) {
        String returnValue = null;
        if (file == null
                || file.length < length
                || TextUtils.isEmpty(file[cursor])) {
            Log.w(logTag, "check modle <" + defaultValue + "> default " + defaultValue);
            if (!TextUtils.isEmpty(defaultValue)) {
                returnValue = getMdlFile(defaultValue);
            } else {
                // An empty default with no usable entry returns null, so callers passing "" must
                // check the result when the entry is missing.
                returnValue = null;
            }
        } else {
            Log.d(logTag, "check modle <" + defaultValue + "> cache " + file[cursor]);
            returnValue = file[cursor];
        }
        return returnValue;
    }

    /**
     * Null when the selected style has no part titled fabricTitle.
     */
    protected static String getSelectedIcon() {
        MenuFour four = getSelectedFour();
        return four == null ? null : four.icon;
    }

    /**
     * Walks the selected style's parts to the first one titled fabricTitle and follows
     * selectChildIndex twice, third level and then fourth. A style must be selected:
     * getSelectedStyle returns null when none matches, and reading parts would then throw. An
     * out-of-range selectChildIndex throws from List.get.
     */
    public static MenuFour getSelectedFour() {
        List<MenuPart> values = ModelLoader.getSelectedStyle().parts;
        for (int i = 0; i < values.size(); i++) {
            MenuPart _2nd = values.get(i);
            if (fabricTitle.equals(_2nd.title)) {
                MenuThird _3rd = _2nd.operator.get(_2nd.selectChildIndex);
                MenuFour _4th = _3rd.operator.get(_3rd.selectChildIndex);
                return _4th;
            }
        }
        return null;
    }

    /**
     * @param title 部件标题
     * @return 所选项的模型文件，没有时为null
     */
    protected static String[] getModelFiles(String title) {

        // model_file may already be a List whose elements are cast to String, or any value whose
        // toString is JSON array text. For example, the text ["x","y"] gives a two-entry array,
        // each entry passed through resolveFile. A JSONException is printed and the search goes on
        // to later parts, ending in null.
        List<MenuPart> values = ModelLoader.getSelectedStyle().parts;
        for (int i = 0; i < values.size(); i++) {
            MenuPart _2nd = values.get(i);
            if (title.equals(_2nd.title)) {
                try {
                    Object _model_file = (Object) _2nd.operator.get(_2nd.selectChildIndex).model_file;
                    // The empty check uses toString, so an empty List counts as present ("[]" has
                    // length 2) and yields a zero-length array, which the guards in updateModel
                    // then reject.
                    if (_model_file == null
                            || (_model_file
                            .toString().length() <= 0)) {
                        return null;
                    } else if (_model_file instanceof List) {
                        //special case
                        List<String> list = (List<String>) _model_file;
                        String[] result = new String[list.size()];
                        for (int j = 0; j < result.length; j++) {
                            result[j] = resolveFile((String) list.get(j));
                            Log.d(logTag, title + " mode file " + j + " ->" + (String) list.get(j));

                        }
                        return result;
                    } else {
                        JSONArray array = new JSONArray(_model_file.
                                toString());
                        String[] result = new String[array.length()];
                        for (int j = 0; j < result.length; j++) {
                            result[j] = resolveFile(array.getString(j));
                            Log.d(logTag, title + " mode file " + j + " ->" + array.get(j));
                        }
                        return result;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getModelFiles, but reads the stitch field of the selected third-level child.
     * Callers pass the result to resolveModelFile with an empty default, so null here means the
     * stitch load is skipped.
     */
    protected static String[] getStitchFiles(String title) {//stitch

        List<MenuPart> values = ModelLoader.getSelectedStyle().parts;
        for (int i = 0; i < values.size(); i++) {
            MenuPart _2nd = values.get(i);
            if (title.equals(_2nd.title)) {
                try {
                    Object _model_file = (Object) _2nd.operator.get(_2nd.selectChildIndex).stitch;
                    if (_model_file == null
                            || (_model_file
                            .toString().length() <= 0)) {
                        return null;
                    } else if (_model_file instanceof List) {
                        //special case
                        List<String> list = (List<String>) _model_file;
                        String[] result = new String[list.size()];
                        for (int j = 0; j < result.length; j++) {
                            result[j] = resolveFile((String) list.get(j));
                            Log.d(logTag, title + " (instanceof List)stitch file " + j + " ->" + (String) list.get(j));

                        }
                        return result;
                    } else {
                        JSONArray array = new JSONArray(_model_file.
                                toString());
                        String[] result = new String[array.length()];
                        for (int j = 0; j < result.length; j++) {
                            result[j] = resolveFile(array.getString(j));
                            Log.d(logTag, title + " stitch file " + j + " ->" + array.get(j));
                        }
                        return result;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * @param title 部件标题
     * @return 所选四级菜单图标的贴图，没有时为null
     */
    protected static String getTexturePath(String title) {

        // Follows the part's selected third-level child, then that child's selected fourth-level
        // child, and returns its icon through resolveFile; an out-of-range index throws instead of
        // returning null.
        List<MenuPart> values = ModelLoader.getSelectedStyle().parts;
        for (int i = 0; i < values.size(); i++) {
            MenuPart _2nd = values.get(i);
            if (title.equals(_2nd.title)) {
                String value = _2nd.operator.get(_2nd.selectChildIndex).operator.get(_2nd.operator.get(_2nd.selectChildIndex).selectChildIndex).icon;

                Log.d(logTag, title + " Texture ->" + value);
                return resolveFile(value);
            }
        }
        Log.w(logTag, title + " ->Texture -> is null");
        return null;
    }


    /**
     * Builds directory + name + ".mdl" with no separator added, so getMDLFilePath must end with
     * one. A missing file throws NullPointerException carrying the path instead of returning null.
     */
    private static String getMdlFile(String filename) {
        String path = ClothView.getMDLFilePath() + filename + ".mdl";
        if (new File(path).exists()) {
            return path;
        }
        throw new NullPointerException("getAssetMdlPathFile is null .file path:" + path);
    }

    /**
     * Same rule for .png files under ClothView.getImageFilePath().
     */
    private static String getPngFile(String filename) {
        String path = ClothView.getImageFilePath() + filename + ".png";
        if (new File(path).exists()) {
            return path;
        }
        throw new NullPointerException("getAssetPNGPathFile is null .file path:" + path);
    }

    /**
     * Every model, stitch and icon path in the menu tree goes through this one delegate before it
     * reaches GL2JNILib or lastValues.
     */
    public static String resolveFile(String value) {
        return g.a(value);
    }

    /**
     * Calls JNIGameHelper.init with the context, then passes the code=105 URL to g.a. The success
     * callback reads the icon and file arrays from the info object of the JSON body.
     */
    public static void preloadAssets(final Context context) {
        JNIGameHelper.init(context);
        g.a(
                ApplicationUtil.getHost()
                        + "/made/Styles/?code=105", new b_2() {
                    @Override
                    public void onSuccess(String arg0) {
                        super.onSuccess(arg0);
                        try {
                            JSONObject info = new JSONObject(arg0).getJSONObject("info");
                            final JSONArray imgIconArray = info.getJSONArray("icon");
                            final JSONArray modeArray = info.getJSONArray("file");
                            // Example: 4 icons and 6 files set totalDownloads to 10, and each of
                            // those 10 items gets its own callback that adds one to
                            // completedDownloads.
                            totalDownloads = imgIconArray.length() + modeArray.length();
                            for (int i = 0; i < imgIconArray.length(); i++) {
                                g.c(imgIconArray.getString(i)
                                        , new b_2() {
                                            @Override
                                            public void onResponse(String response) {
                                                super.onResponse(response);
                                                // The increment takes countLock, the same lock the
                                                // style part counters use.
                                                synchronized (countLock) {
                                                    completedDownloads++;
                                                }
                                            }
                                        });
                            }
                            for (int i = 0; i < modeArray.length(); i++) {
                                g.c(modeArray.getString(i),
                                        new b_2() {

                                            @Override
                                            public void onResponse(String response) {
                                                super.onResponse(response);
                                                synchronized (countLock) {
                                                    completedDownloads++;
                                                }
                                            }
                                        });

                            }
                        } catch (JSONException e) {
                            // A missing info, icon or file key ends up here before any item is
                            // handed to g.c; totalDownloads is set only after both arrays have
                            // been read.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * styles holds the menu tree whose selectChildIndex fields record the user's choices; the
     * counter pairs belong to loadPartsForStyles and loadDefaultPartsForStyles.
     */
    private static List<MenuStyle> styles;
    static int totalStyleCount = 0, loadedStyleCount = 0;
    static int totalDefaultStyleCount = 0, loadedDefaultStyleCount = 0;

    /**
     * Fetches the style list, selects the first style, then fetches each style's parts, calling
     * callback.onSuccess(null, null) once all of them have arrived. The caller then loads the default
     * styles (loadDefaultStyles), and applyDefaultSelections needs both loads finished.
     */
    public static void loadStyles(final TDUnformCallback<List<MenuStyle>> callback) {
        // loadStyles and loadDefaultStyles send the same code=101 URL and so get two separate
        // lists of the same styles; only their parts come from different codes, 102 and 109.
        g.a(ApplicationUtil.getHost() + "/made/Styles/?code=101", new TDUnformCallback<List<MenuStyle>>() {

            @Override
            public void onSuccess(String arg0, List<MenuStyle> arg1) {
                handleResult(arg0, arg1);
            }

            @Override
            public void onFail(int arg0, String arg1) {
                callback.onFail(arg0, arg1);
            }

            public void handleResult(String arg0, List<MenuStyle> arg1) {
                Log.d(logTag, "arg0" + arg1.size());
                // styles is replaced before the part requests are sent, so callers should wait for
                // the callback before reading any style's parts.
                styles = arg1;
                if (arg1 != null && arg1.size() > 0) {
                    //default select first
                    selectedStyleId = arg1.get(0).id;
                }
                loadPartsForStyles(arg1, callback);
            }
        });
    }

    /**
     * Matches defaultStyles to styles by position, and parts within them by position, so both
     * lists must come in the same order and styles must be at least as long. For each part, the
     * default's first third-level child is looked up in the target by id. If found, the target
     * part's selectChildIndex points at it, and the default child's last fourth-level entry is
     * matched the same way.
     */
    public static void applyDefaultSelections() {
        for (int i = 0; i < defaultStyles.size(); i++) {
            MenuStyle styleDef = defaultStyles.get(i);//元数据
            MenuStyle style = styles.get(i);//要设置默认选项的目标
            Log.i(logTag, "==  style:" + styleDef.title);
            MenuPart part1Def, part1;
            MenuThird thirdDef, third;
            MenuFour fourDfe, four;
            int size;
            for (int k = 0, d = styleDef.parts.size(); k < d; k++) {
                part1Def = styleDef.parts.get(k);//元数据
                thirdDef = part1Def.operator.get(0);//元数据
                Log.i(logTag, "  part:" + part1Def.title);
                //=====================设置默认项===========================
                part1 = style.parts.get(k);//要设置默认选项的目标item
                for (int xx = 0, yy = part1.operator.size(); xx < yy; xx++) {
                    third = part1.operator.get(xx);
                    // Example: a default third with id t5 whose fourths end in f9. Target thirds
                    // t2, t5, t7 give selectChildIndex 1, and target t5 fourths f3, f9 give its
                    // selectChildIndex 1. An id with no match leaves the old index in place.
                    if (third.id.equals(thirdDef.id)) {
                        part1.selectChildIndex = xx;
                        Log.i(logTag, "     thirdDef:" + third.title + " ,selectChildIndex:" + xx);
                        size = third.operator.size();
                        if (size <= 0) {
                            Log.i(logTag, "        no Four:");
                        } else {
                            // Only the default's last fourth-level entry counts as its chosen
                            // value.
                            fourDfe = thirdDef.operator.get(thirdDef.operator.size() - 1);
                            for (int zzz = 0, xxx = size; zzz < xxx; zzz++) {
                                four = part1.operator.get(xx).operator.get(zzz);//四级菜单
                                if (four.id.equals(fourDfe.id)) {
                                    part1.operator.get(xx).selectChildIndex = zzz;
                                    Log.i(logTag, "        fourDef->:" + four.title + " ,selectChildIndex:" + zzz);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private static List<MenuStyle> defaultStyles;

    /**
     * Same request as loadStyles, but it stores into defaultStyles, leaves selectedStyleId alone
     * and fetches parts with code=109.
     */
    public static void loadDefaultStyles(final TDUnformCallback<List<MenuStyle>> callback) {
        g.a(ApplicationUtil.getHost() + "/made/Styles/?code=101", new TDUnformCallback<List<MenuStyle>>() {

            @Override
            public void onSuccess(String arg0, List<MenuStyle> arg1) {
                handleResult(arg0, arg1);
            }

            @Override
            public void onFail(int arg0, String arg1) {
                callback.onFail(arg0, arg1);
            }

            public void handleResult(String arg0, List<MenuStyle> arg1) {
                Log.d(logTag, "arg0" + arg1.size());
                defaultStyles = arg1;

                loadDefaultPartsForStyles(arg1, callback);
            }
        });
    }

    /**
     * Single-style variant that forwards the result straight to callback and writes nothing to
     * styles.
     */
    public static void loadStyleParts(String styleId, final TDUnformCallback<List<MenuPart>> callback) {
        g.a(String.format(ApplicationUtil.getHost() + "/made/Styles/?code=102&param={\"id\":\"%s\"}", styleId),
                new TDUnformCallback<List<MenuPart>>() {
                    public void onSuccess(String arg0, List<MenuPart> arg1) {
                        handleResult(arg0, arg1);
                    }

                    @Override
                    public void onFail(int arg0, String arg1) {
                        callback.onFail(arg0, arg1);
                    }

                    public void handleResult(String arg0, List<MenuPart> arg1) {
                        callback.onSuccess(arg0, arg1);
                    }
                });
    }

    /**
     * Sends one request per style and counts responses under countLock; the callback fires once,
     * with nulls, when the count reaches the list size. An empty list sends no requests and never
     * calls back. A failed request only reaches onFail, so the count never completes.
     */
    public static void loadPartsForStyles(List<MenuStyle> arg1, final TDUnformCallback<List<MenuStyle>> callback) {

        loadedStyleCount = 0;
        totalStyleCount = arg1.size();
        for (int i = 0; i < arg1.size(); i++) {
            final MenuStyle style = arg1.get(i);

            g.a(String.format(ApplicationUtil.getHost()
                    + "/made/Styles/?code=102&param={\"id\":\"%s\"}", style.id), new TDUnformCallback<List<MenuPart>>() {
                public void onSuccess(String arg0, List<MenuPart> arg1) {
                    handleResult(arg0, arg1);
                }

                @Override
                public void onFail(int arg0, String arg1) {
                    callback.onFail(arg0, arg1);
                }


                public void handleResult(String arg0, List<MenuPart> arg1) {
                    synchronized (countLock) {
                        loadedStyleCount++;

                        Log.d(logTag, "LoadAllChileModeJson callback progress:" + loadedStyleCount + "/" + totalStyleCount);
                        // Each response writes into its own captured MenuStyle, so the order in
                        // which responses arrive does not matter.
                        style.parts = arg1;


                        if (loadedStyleCount == totalStyleCount) {
                            callback.onSuccess(null, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Mirror of loadPartsForStyles for defaultStyles, with its own pair of counters but the same
     * countLock.
     */
    private static void loadDefaultPartsForStyles(List<MenuStyle> arg1, final TDUnformCallback<List<MenuStyle>> callback) {

        loadedDefaultStyleCount = 0;
        totalDefaultStyleCount = arg1.size();
        for (int i = 0; i < arg1.size(); i++) {
            final MenuStyle style = arg1.get(i);

            g.a(String.format(ApplicationUtil.getHost()
                    + "/made/Styles/?code=109&param={\"id\":\"%s\"}", style.id), new TDUnformCallback<List<MenuPart>>() {
                public void onSuccess(String arg0, List<MenuPart> arg1) {
                    handleResult(arg0, arg1);
                }

                @Override
                public void onFail(int arg0, String arg1) {
                    callback.onFail(arg0, arg1);
                }

                public void handleResult(String arg0, List<MenuPart> arg1) {
                    synchronized (countLock) {
                        loadedDefaultStyleCount++;
                        Log.d(logTag, "LoadAllChildDefaultModeJson callback progress:" + loadedDefaultStyleCount + "/" + totalDefaultStyleCount);

                        style.parts = arg1;

                        if (loadedDefaultStyleCount == totalDefaultStyleCount) {
                            callback.onSuccess(null, null);
                        }
                    }
                }
            });
        }
    }

    public static String getSelectedStyleId() {
        return selectedStyleId;
    }

    /**
     * The selected style is kept as an id, not an index; getSelectedStyle resolves it against
     * styles on each call.
     */
    public static void setSelectedStyleId(String selectedMode) {
        ModelLoader.selectedStyleId = selectedMode;
    }

    private static String selectedStyleId = "";

    /**
     * Returns null for an empty id, for unset styles or when nothing matches; the first style with
     * that id wins.
     */
    public static List<MenuPart> findStylePartsById(String targetId) {
        if (ModelLoader.getStyles() == null || TextUtils.isEmpty(targetId)) {
            return null;
        }
        for (int i = 0; i < ModelLoader.getStyles().size(); i++) {
            if (targetId.equals(ModelLoader.getStyles().get(i).id)) {
                Log.d(logTag, "hit the FirstMenu cache " + targetId);
                return ModelLoader.getStyles().get(i).parts;
            }
        }
        return null;
    }

    /**
     * Searches linearly on every call and returns null both when styles is unset and when no style
     * has selectedStyleId.
     */
    public static MenuStyle getSelectedStyle() {
        if (ModelLoader.getStyles() != null) {
            for (int i = 0; i < ModelLoader.getStyles().size(); i++) {
                if (selectedStyleId.equals(ModelLoader.getStyles().get(i).id)) {
                    return ModelLoader.getStyles().get(i);
                }
            }
        } else {
            return null;
        }
        return null;
    }

    public static List<MenuStyle> getStyles() {
        return styles;
    }

    public static void setStyles(List<MenuStyle> styles) {
        ModelLoader.styles = styles;
    }

    /**
     * Like findStylePartsById, but a null value or unset styles throw inside the try and come back
     * as null.
     */
    public static List<MenuPart> getPartsOfStyle(String value) {
        try {
            for (int i = 0; i < ModelLoader.getStyles().size(); i++) {
                if (value.equals(ModelLoader.getStyles().get(i).id)) {
                    return ModelLoader.getStyles().get(i).parts;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Price strings come from the selected fabric fourth-level entry, with "0.00" when there is
     * none; it still throws if no style is selected, since getSelectedFour reads that style's
     * parts.
     */
    public static String getSelectedMoney() {
        MenuFour selectedFour = getSelectedFour();
        return selectedFour == null ? "0.00" : selectedFour.money;
    }

    public static String getSelectedVipPrice() {
        MenuFour selectedFour = getSelectedFour();
        return selectedFour == null ? "0.00" : selectedFour.vip_price;
    }

    /**
     * Shared by the download counters in preloadAssets and by both part-count loops; being static,
     * it exists as soon as the class is initialized.
     */
    private static Object countLock = new Object();
}
