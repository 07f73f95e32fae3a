package com.taldario.oggi_in_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldario.oggi_in_tv.structs.DetailData;
import com.taldario.oggi_in_tv.structs.DetailDataList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** The detail area's jobs, from the page the app opens, against the stub server's data. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    @Test
    public void documentariesListTheFeedAndACardOpensItsDetail() throws Exception {
        MainActivity main = AppRun.openPage(data("documentari"));
        RecyclerView list = main.findViewById(R.id.listview);
        AppRun.waitUntil(() -> list.getChildCount() > 0, 20_000);
        Fragment_DocumentariOggi_List_Struct first = ((Fragment_DocumentariOggi_Adapter) list.getAdapter()).dataObj[0];
        assertShows(main, first.title, "Canale: " + first.ch);
        list.getChildAt(0).findViewById(R.id.card).performClick();
        assertEquals(first.id, opened(shadowOf(main).getNextStartedActivity())._id);
    }

    @Test
    public void settingsOptionWritesItsPreferenceAndThemeRestartsOnSettings() throws Exception {
        MainActivity main = AppRun.openPage(data("impostazioni"));
        assertShows(main, "Numero dei canali");
        choose(main, "Numero dei canali", 1);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("numero_canali_v2", 0));
        assertEquals(1, ((SubApp) main.getApplication()).currentConfiguration.numero_canali_v2);
        choose(main, "Tema", 1);
        assertEquals(1, ((SubApp) main.getApplication()).currentConfiguration.tema);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals("impostazioni", new JSONObject(restart.getStringExtra("data")).getString("type"));
    }

    @Test
    public void ourAppsListsAndroidEntriesAndOpensStoreOrSite() throws Exception {
        MainActivity main = AppRun.openPage(data("our_app"));
        List<String> texts = assertShows(main, "Meteo Lanterna", "Blog della Guida");
        assertFalse(texts.contains("Ricette Stellari"));
        RecyclerView list = main.findViewById(R.id.listview);
        list.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.meteolanterna", shadowOf(main).getNextStartedActivity().getDataString());
        list.getChildAt(1).performClick();
        assertEquals("https://tvguide.example/", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerInfoOpensScrollingActivityWhoseButtonsMailAndOpenTheSite() throws Exception {
        MainActivity main = AppRun.openPage(data("canali"));
        AppRun.waitUntil(() -> main.getNavigationView() != null, 10_000);
        main.onNavigationItemSelected(main.getNavigationView().getMenu().findItem(R.id.info));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScrollingActivity.class.getName(), intent.getComponent().getClassName());
        ScrollingActivity info = Robolectric.buildActivity(ScrollingActivity.class, intent).setup().get();
        info.findViewById(R.id.contattaci).performClick();
        assertEquals("mailto:info@tvguide.example", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.sito).performClick();
        assertEquals("https://tvguide.example/", shadowOf(info).getNextStartedActivity().getDataString());
    }

    // ---- helpers

    private static String data(String page) throws Exception {
        return new JSONObject().put("type", page).toString();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    /** The stub server's answer, fetched as the app does (through the test's proxy). */
    private static String stub(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        layOut(activity.getWindow().getDecorView());
        AppRun.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static List<String> assertShows(Activity activity, String... expected) {
        List<String> texts = new ArrayList<>();
        boolean shown = AppRun.waitUntil(() -> {
            texts.clear();
            texts.addAll(texts(activity));
            return Arrays.stream(expected).allMatch(e -> texts.stream().anyMatch(t -> t.contains(e)));
        }, 20_000);
        assertTrue(Arrays.toString(expected) + " not all in " + texts, shown);
        return texts;
    }

    private static Fragment_FilmOggi_SinglePage filmPage(MainActivity main, int num) {
        Fragment_FilmOggi_SinglePage[] page = new Fragment_FilmOggi_SinglePage[1];
        AppRun.waitUntil(() -> {
            Fragment film = main.getSupportFragmentManager().findFragmentById(R.id.the_content);
            if (film == null) return false;
            for (Fragment f : film.getChildFragmentManager().getFragments())
                if (f instanceof Fragment_FilmOggi_SinglePage && ((Fragment_FilmOggi_SinglePage) f).mNum == num)
                    page[0] = (Fragment_FilmOggi_SinglePage) f;
            return page[0] != null && page[0].adapter != null && page[0].adapter.getItemCount() > 1;
        }, 20_000);
        return page[0];
    }

    private static Intent detailFromFilmRow() throws Exception {
        MainActivity main = AppRun.openPage(data("film_oggi"));
        Fragment_FilmOggi_SinglePage sera = filmPage(main, 2);
        sera.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(View_Detail.class.getName(), intent.getComponent().getClassName());
        assertEquals(sera.adapter.list.get(0).id, opened(intent)._id);
        return intent;
    }

    private static DetailData opened(Intent intent) throws Exception {
        assertEquals(View_Detail.class.getName(), intent.getComponent().getClassName());
        DetailDataList list = DetailDataList.ADAPTER.decode(intent.getByteArrayExtra("dataObj"));
        return list.data.get(list.open);
    }

    /** Taps a settings row, picks an option in its dialog and confirms. */
    private static void choose(MainActivity main, String row, int option) {
        RecyclerView list = main.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            AppRun.collectTexts(list.getChildAt(i), texts);
            if (texts.contains(row)) list.getChildAt(i).performClick();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, option, option);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(200);
    }

    /** The first Compose node on screen whose text contains the given one. */
    private static SemanticsNode compose(Activity activity, String text) {
        List<SemanticsNode> found = new ArrayList<>();
        AppRun.waitUntil(() -> {
            found.clear();
            layOut(activity.getWindow().getDecorView());
            findCompose(activity.getWindow().getDecorView(), text, found);
            return !found.isEmpty();
        }, 20_000);
        assertFalse("no Compose text " + text, found.isEmpty());
        return found.get(0);
    }

    /** Compose lays out changed content in its draw pass, which Robolectric does not run. */
    private static void layOut(View view) {
        if (view instanceof ViewRootForTest) ((ViewRootForTest) view).measureAndLayoutForTest();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) layOut(((ViewGroup) view).getChildAt(i));
    }

    private static void findCompose(View view, String text, List<SemanticsNode> out) {
        if (view instanceof ViewRootForTest)
            findCompose(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text, out);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findCompose(((ViewGroup) view).getChildAt(i), text, out);
    }

    private static void findCompose(SemanticsNode node, String text, List<SemanticsNode> out) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null && texts.stream().anyMatch(t -> t.getText().contains(text))) out.add(node);
        for (SemanticsNode child : node.getChildren()) findCompose(child, text, out);
    }

    private static SemanticsNode withAction(SemanticsNode node, Object key) {
        while (node != null && !node.getConfig().contains((androidx.compose.ui.semantics.SemanticsPropertyKey<?>) key))
            node = node.getParent();
        assertTrue("no action " + key, node != null);
        return node;
    }

    @SuppressWarnings("unchecked")
    private static void tap(SemanticsNode node) {
        SemanticsNode clickable = withAction(node, SemanticsActions.INSTANCE.getOnClick());
        ((Function0<Boolean>) clickable.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction()).invoke();
        AppRun.settle(300);
    }

    @SuppressWarnings("unchecked")
    private static void imeSearch(SemanticsNode field) {
        ((Function0<Boolean>) field.getConfig().get(SemanticsActions.INSTANCE.getOnImeAction()).getAction()).invoke();
    }
}
