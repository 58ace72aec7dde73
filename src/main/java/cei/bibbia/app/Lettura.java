/*
 * Shows the current book's chapters as pages that the reader turns: one page at a time in
 * portrait, or a facing pair in landscape. The book and chapter shown come from
 * Constants.lastLibro and Constants.lastPage. The search box, the side menu's chapter list, the
 * book and chapter wheels and the web page callbacks all set those two values and then call
 * refresh, which rebuilds the page widgets around them. Turning a page (by arrow, prev/next or a
 * fling) moves posizione and rotates the ViewFlipper ring. verticalChange or horizontalChange then
 * reloads the hidden neighbours and records the page now shown. configChanged and the panel tabs
 * feed back into refresh and chiudiPulsanti.
 */
package cei.bibbia.app;

import adapters.LibriAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import dati.Constants;
import dati.Database;

import interfaces.ConfigListener;

import items.CapitoliItem;
import items.LibriItem;
import items.SegnalibroItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import listeners.AnnotazioniListener;
import listeners.PageListener;
import listeners.SegnalibriListener;
import listeners.SettingListener;
import listeners.TutorialListener;

import widget.AnnotazioneWidget;
import widget.PageWidget;
import widget.TabButton;

public class Lettura extends BaseActivity implements PageListener, ConfigListener {

    Lettura activity;
    /**
     * The three children of the portrait flipper, or of flipperSx in landscape, in ring order 0,
     * 1, 2. After each page turn their roles rotate, so the names no longer say which one is
     * displayed.
     */
    PageWidget precedente;
    PageWidget attuale;
    PageWidget prossimo;

    /**
     * The arrow handlers refuse to move while this is true. verticalChange, horizontalChange and
     * refresh set it back to false.
     */
    boolean flipping;
    Context context;
    Button indice;
    ImageButton fullscreen, search;
    ImageButton frecciaSx, frecciaDx;
    ViewFlipper flipper;
    SlidingMenu menu;

    ArrayList<CapitoliItem> capitoli;

    /**
     * posizione is the index in capitoli of the page shown, which is the left page in landscape.
     * paginaAttuale is that chapter's id. paginaMax is the last valid index, capitoli.size() - 1.
     */
    int posizione, paginaAttuale, paginaMax;
    LibriItem libro;
    TabButton segnalibri, annotazioni, impostazioni, tutorial, condividi;
    TextView titolo;
    RelativeLayout segnalibroLayout, annotazioniLayout, impostazioniLayout, capitoliPicker;
    LinearLayout tabbar, tabbarContainer;
    RelativeLayout header;

    /**
     * Created in onCreate and kept public so a page can expose it to its web content. Its
     * showToast method is the entry point for page actions.
     */
    public WebAppInterface webInterface;
    /**
     * Used only in landscape: the left flipper shows even steps from posizione and the right one
     * shows posizione + 1.
     */
    ViewFlipper flipperSx, flipperDx;
    /**
     * The right-hand counterparts of precedente, attuale and prossimo. Each one holds the chapter
     * one index after its left partner.
     */
    PageWidget precedenteDx;
    PageWidget attualeDx;
    PageWidget prossimoDx;
    /**
     * Kept in a field so that setSpinners can tell whether the book wheel already has its
     * listener.
     */
    OnWheelChangedListener cambioLibro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screens with a diagonal of 7 or less are locked to portrait, so only larger screens ever
        // reach the landscape layout below.
        if (Constants.getScreenDiagoal(this) <= 7.0f)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        context = this;
        activity = this;
        webInterface = new WebAppInterface(this);

        // The orientation decides which layout is loaded and which fields are bound. flipper
        // exists only in portrait, while flipperSx and flipperDx exist only in landscape. refresh,
        // setColori and the change methods branch on the same test.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_lettura_vertical);
            flipper = (ViewFlipper) findViewById(R.id.pages);

            // Both directions fade over 500 ms.
            Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            fadeIn.setDuration(500);
            fadeOut.setDuration(500);

            flipper.setInAnimation(fadeIn);
            flipper.setOutAnimation(fadeOut);

            frecciaSx = (ImageButton) findViewById(R.id.freccia_sx);
            frecciaSx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stops at the first chapter, index 0. One step back moves posizione by one
                    // and rotates the ring backwards before the neighbours are reloaded.
                    if (posizione != 0 && !flipping) {
                        posizione--;
                        flipper.showPrevious();
                        verticalChange();
                    }
                }
            });

            frecciaDx = (ImageButton) findViewById(R.id.freccia_dx);
            frecciaDx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With 10 chapters paginaMax is 9. From index 8 one step forward reaches 9,
                    // and from index 9 the tap does nothing.
                    if (posizione < paginaMax && !flipping) {
                        posizione++;
                        flipper.showNext();
                        verticalChange();
                    }
                }
            });


        } else {
            setContentView(R.layout.activity_lettura_orizzontale);
            flipperSx = (ViewFlipper) findViewById(R.id.pagesSx);
            flipperDx = (ViewFlipper) findViewById(R.id.pagesDx);

            Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            fadeIn.setDuration(500);
            fadeOut.setDuration(500);

            // In landscape the same two Animation objects are shared by both flippers, so the left
            // and right pages fade together.
            flipperSx.setInAnimation(fadeIn);
            flipperSx.setOutAnimation(fadeOut);

            flipperDx.setInAnimation(fadeIn);
            flipperDx.setOutAnimation(fadeOut);

            frecciaSx = (ImageButton) findViewById(R.id.freccia_sx);
            frecciaSx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // posizione is the left page of a spread and moves by two. It must be at least
                    // 2 to go back, so from 1 or 0 the tap does nothing.
                    if (posizione > 1 && !flipping) {
                        posizione -= 2;
                        flipperSx.showPrevious();
                        flipperDx.showPrevious();
                        horizontalChange();
                    }
                }
            });

            frecciaDx = (ImageButton) findViewById(R.id.freccia_dx);
            frecciaDx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With paginaMax 9, index 7 may advance to 9: the left page shows chapter
                    // index 9, and the right page (index 10) is out of range and empty. From 8 or
                    // 9 the tap does nothing.
                    if (posizione < paginaMax - 1 && !flipping) {
                        posizione += 2;
                        flipperSx.showNext();
                        flipperDx.showNext();
                        horizontalChange();
                    }
                }
            });
        }


        titolo = (TextView) findViewById(R.id.titolo);
        tabbar = (LinearLayout) findViewById(R.id.tabbar);
        header = (RelativeLayout) findViewById(R.id.navbar);
        fullscreen = (ImageButton) findViewById(R.id.fullscreen);
        indice = (Button) findViewById(R.id.button_indice);
        search = (ImageButton) findViewById(R.id.button_cerca);

        capitoliPicker = (RelativeLayout) findViewById(R.id.wheel_layout);
        tabbarContainer = (LinearLayout) findViewById(R.id.tabbar_container);

        // Every tab is built from an off image, an on image and a label. Only some of them are
        // added to the tab bar, depending on the device type.
        condividi = new TabButton(this, R.drawable.btn_home_condividi_off, R.drawable.btn_home_condividi_on, getResources().getString(R.string.tabbutton_condividi), true);
        segnalibri = new TabButton(this, R.drawable.btn_footbar_segnalibro_off, R.drawable.btn_footbar_segnalibro_on, getResources().getString(R.string.tabbutton_segnalibri), true);
        annotazioni = new TabButton(this, R.drawable.btn_footbar_appunti_off, R.drawable.btn_footbar_appunti_on, getResources().getString(R.string.tabbutton_annotazioni), true);
        tutorial = new TabButton(this, R.drawable.btn_home_tutorial_off, R.drawable.btn_home_tutorial_on, getResources().getString(R.string.tabbutton_tutorial), true);
        impostazioni = new TabButton(this, R.drawable.btn_home_impostazioni_off, R.drawable.btn_home_impostazioni_on, getResources().getString(R.string.tabbutton_impostazioni), true);

        impostazioniLayout = (RelativeLayout) findViewById(R.id.impostazioni);
        annotazioniLayout = (RelativeLayout) findViewById(R.id.annotazioni);
        segnalibroLayout = (RelativeLayout) findViewById(R.id.segnalibro);

        titolo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title toggles the book and chapter picker. Opening it first closes
                // every panel and reloads the wheels from the current book and chapter.
                if (capitoliPicker.getVisibility() == View.VISIBLE)
                    chiudiPulsanti();
                else {
                    chiudiPulsanti(99);

                    setSpinners();
                    // chiudiPulsanti(99) has just set the picker to GONE, so this toggle always
                    // makes it VISIBLE.
                    capitoliPicker.setVisibility(capitoliPicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });

        condividi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares the app's fixed subject and body strings through the system chooser, not
                // the current text.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getString(R.string.mail_testo);
                String shareSub = getString(R.string.mail_oggetto);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.mail_selezione)));
            }
        });
        // The three panel listeners get their own layout plus this activity, so they can show or
        // hide the panel and call back into it.
        tutorial.setOnClickListener(new TutorialListener(this));
        segnalibri.setOnClickListener(new SegnalibriListener(this, segnalibroLayout, this));
        annotazioni.setOnClickListener(new AnnotazioniListener(this, annotazioniLayout, this));
        impostazioni.setOnClickListener(new SettingListener(this, impostazioniLayout, this));
        fullscreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected state of the button is the fullscreen flag. When it is selected,
                // the header and the tab bar container are hidden. A second tap shows them again.
                v.setSelected(!v.isSelected());

                if (v.isSelected()) {
                    header.setVisibility(View.GONE);
                    tabbarContainer.setVisibility(View.GONE);
                } else {
                    header.setVisibility(View.VISIBLE);
                    tabbarContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stays selected until chiudiPulsanti(int) clears it, for example when
                // the title picker is opened.
                v.setSelected(true);
                Intent intent = new Intent(Lettura.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        indice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sliding menu has touch mode NONE, so this button is the only way it opens or
                // closes.
                menu.toggle();
            }
        });
        // The share and tutorial tabs are added only when R.bool.isTab is true. Bookmarks, notes
        // and settings are always added, in this order.
        if (getResources().getBoolean(R.bool.isTab))
            tabbar.addView(condividi);
        tabbar.addView(segnalibri);
        tabbar.addView(annotazioni);
        tabbar.addView(impostazioni);
        if (getResources().getBoolean(R.bool.isTab))
            tabbar.addView(tutorial);


        // refresh runs here while the views above are bound. The sliding menu is built afterwards
        // and takes its width from a resource until onResume sets it.
        refresh();
        inizializzaMenu();
    }

    @Override
    public void onBackPressed() {
        boolean goBack = true;
        // Back first closes any open panel. It leaves the activity only when none of the three
        // panels is visible.
        if (impostazioniLayout.getVisibility() == View.VISIBLE || annotazioniLayout.getVisibility() == View.VISIBLE || segnalibroLayout.getVisibility() == View.VISIBLE) {
            chiudiPulsanti();
            goBack = false;
        }
        if (goBack)
            super.onBackPressed();

    }

    private void inizializzaMenu() {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        // TOUCHMODE_NONE stops swipes on the content from dragging the menu, which leaves
        // horizontal flings free for turning pages.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setBehindOffsetRes(R.dimen.menu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu);
        // These views belong to R.layout.menu, so they are looked up only after setMenu has put
        // that layout in place.
        EditText search = (EditText) findViewById(R.id.search_bar);
        Button inizio = (Button) findViewById(R.id.menu_inizia);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "html/Gotham-Medium.otf");
        inizio.setTypeface(tf);
        indice.setTypeface(tf);
        titolo.setTypeface(tf);
        inizio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String ricerca = v.getText().toString();
                    // Spaces and the marks , . - _ are removed. For example, "Gv 3,16" becomes
                    // "Gv316", which parses as book "Gv" and chapter 316.
                    ricerca = ricerca.trim().replace(" ", "").replace(",", "").replace(".", "").replace("-", "").replace("_", "");
                    Log.e("TEST", ricerca);
                    int index = 0;
                    // index ends where the trailing number starts. In "Gv13" that is 2, giving
                    // abbreviazione "Gv" and capitolo "13"; "1Gv2" gives "1Gv" and "2". With no
                    // trailing number, or a number from position 0, index stays 0 and the whole
                    // text is used as the book abbreviation.
                    for (int i = ricerca.length(); i > 0 && Character.isDigit(ricerca.charAt(i - 1)); i--) {
                        index = i - 1;
                    }

                    String abbreviazione;
                    if (index <= 0)
                        abbreviazione = ricerca.trim();
                    else
                        abbreviazione = ricerca.substring(0, index);

                    Log.e("TEST", abbreviazione);
                    Log.e("TEST", index + "");


                    String capitolo;
                    // When index is above 0 the abbreviation is exactly index characters long, so
                    // the trailing digits become the chapter. With no trailing number the chapter
                    // defaults to "1". For an empty search the test holds with index 0, and
                    // capitolo becomes the empty string.
                    if (index >= abbreviazione.length())
                        capitolo = ricerca.substring(index).trim();
                    else
                        capitolo = "1";
                    Log.e("TEST", capitolo);

                    // If the chapter text does not parse, capitoloInt stays -1. The loop below
                    // compares every chapter number against it.
                    int capitoloInt = -1;
                    try {
                        capitoloInt = Integer.parseInt(capitolo);
                    } catch (Exception e) {
                    }


                    LibriItem libro = Database.getLibroByAbbreviazione(abbreviazione);
                    if (libro != null) {
                        ArrayList<CapitoliItem> arCapitoli = libro.getCapitoli();
                        // The first chapter whose number matches is opened: the keyboard is
                        // hidden, the menu slides closed, and refresh rebuilds the pages at that
                        // book and chapter id.
                        for (CapitoliItem item : arCapitoli) {
                            if (item.getCapitolo() == capitoloInt) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                                menu.showContent(true);
                                Constants.lastLibro = libro.getId();
                                Constants.lastPage = item.getId();
                                refresh();
                                return true;
                            }
                        }
                        // The book was found but no chapter number matched. The message is shown
                        // in red as the field's error.
                        String error = "Capitolo: " + capitolo + " non trovato in " + libro.getLibro();
                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
                        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
                        search.setError(ssbuilder);

                    } else {
                        String error = getString(R.string.search_fail);
                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
                        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
                        search.setError(ssbuilder);
                    }

                    // The search action is consumed whether it succeeded or failed. Other editor
                    // actions return false and keep their default handling.
                    return true;
                }

                return false;
            }
        });

        ExpandableListView listaLibriOm = (ExpandableListView) findViewById(R.id.menu_antico);
        // Database.libriOm is shared, and the chapter listener set on it below points at this
        // activity's menu and refresh.
        listaLibriOm.setAdapter(Database.libriOm);


        Database.libriOm.setCapitoliListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The click arrives from the nested chapter list, so group and child are read
                // through that list's own SecondLevelAdapter rather than the outer adapter.
                LibriAdapter.SecondLevelAdapter adapter = (LibriAdapter.SecondLevelAdapter) parent
                        .getExpandableListAdapter();
                CapitoliItem capitolo = adapter.getChild(groupPosition, childPosition);
                LibriItem libro = adapter.getGroup(groupPosition);
                Constants.lastLibro = libro.getId();
                Constants.lastPage = capitolo.getId();
                menu.showContent();
                refresh();

                Log.e("TEST", capitolo.getCapitolo() + "");

                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs after the jump.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        // Each resume rebuilds the pages from Constants, so a chapter chosen in another screen
        // (for example search) is shown. It also resizes the menu to Constants.getMenuWidth and
        // closes any open panel.
        super.onResume();
        refresh();
        menu.setBehindOffset(Constants.getMenuWidth(activity));
        chiudiPulsanti();
    }

    /**
     * Runs after a portrait arrow has changed posizione and rotated the flipper. It refills the
     * two hidden pages and stores the shown page's id in Constants.lastPage. Any exception while
     * loading pages is printed, and the method still goes on to save the state.
     */
    private void verticalChange() {
        try {
            // The flipper holds three pages in a ring (children 0, 1, 2), and
            // showNext/showPrevious wrap around it. Whichever child is now displayed, the child
            // after it in the ring is loaded with posizione + 1 and the child before it with
            // posizione - 1. For example, from child 1 at posizione 5, a forward step shows child
            // 2 at 6. Child 0, which follows child 2, then gets 7, and child 1 gets 5. Past either
            // end of the book getPaginaId gives -1, an empty page.
            switch (flipper.getDisplayedChild()) {
                case 0:
                    Constants.lastPage = precedente.getPaginaVisualizzata();
                    attuale.setContent(getPaginaId(capitoli, posizione + 1));
                    attuale.refresh();
                    prossimo.setContent(getPaginaId(capitoli, posizione - 1));
                    prossimo.refresh();

                    break;
                case 1:
                    precedente.setContent(getPaginaId(capitoli, posizione - 1));
                    precedente.refresh();
                    Constants.lastPage = attuale.getPaginaVisualizzata();
                    prossimo.setContent(getPaginaId(capitoli, posizione + 1));
                    prossimo.refresh();

                    break;
                case 2:
                    precedente.setContent(getPaginaId(capitoli, posizione + 1));
                    precedente.refresh();
                    attuale.setContent(getPaginaId(capitoli, posizione - 1));
                    attuale.refresh();
                    Constants.lastPage = prossimo.getPaginaVisualizzata();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The preferences are written after lastPage is updated, and flipping is cleared so the
        // next arrow tap is accepted.
        Constants.setPreferences(context);
        flipping = false;
    }


    /**
     * The landscape version of verticalChange. Each ring slot on the left flipper steps two pages,
     * and the right flipper's slot at the same index holds one page more. For example, after
     * moving from 4 to 6 onto child 2, the left child 0 gets 8 and the right child 0 gets 9. The
     * left child 1 gets 4 and the right child 1 gets 5.
     */
    private void horizontalChange() {
        try {
            // Only the left flipper's displayed child is read. Both flippers start on child 1 and
            // always turn together, so the right flipper is on the same index.
            switch (flipperSx.getDisplayedChild()) {
                case 0:
                    Constants.lastPage = precedente.getPaginaVisualizzata();
                    attuale.setContent(getPaginaId(capitoli, posizione + 2));
                    attuale.refresh();
                    prossimo.setContent(getPaginaId(capitoli, posizione - 2));
                    prossimo.refresh();
                    attualeDx.setContent(getPaginaId(capitoli, posizione + 3));
                    attualeDx.refresh();
                    prossimoDx.setContent(getPaginaId(capitoli, posizione - 1));
                    prossimoDx.refresh();

                    break;
                case 1:
                    precedente.setContent(getPaginaId(capitoli, posizione - 2));
                    precedente.refresh();
                    precedenteDx.setContent(getPaginaId(capitoli, posizione - 1));
                    precedenteDx.refresh();
                    Constants.lastPage = attuale.getPaginaVisualizzata();
                    prossimo.setContent(getPaginaId(capitoli, posizione + 2));
                    prossimo.refresh();
                    prossimoDx.setContent(getPaginaId(capitoli, posizione + 3));
                    prossimoDx.refresh();

                    break;
                case 2:
                    precedente.setContent(getPaginaId(capitoli, posizione + 2));
                    precedente.refresh();
                    attuale.setContent(getPaginaId(capitoli, posizione - 2));
                    attuale.refresh();
                    precedenteDx.setContent(getPaginaId(capitoli, posizione + 3));
                    precedenteDx.refresh();
                    attualeDx.setContent(getPaginaId(capitoli, posizione - 1));
                    attualeDx.refresh();
                    Constants.lastPage = prossimo.getPaginaVisualizzata();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Constants.setPreferences(context);
        flipping = false;
    }

    @Override
    public void configChanged(int configChanged) {

        // Only these five setting changes reload the pages. Any other code is ignored.
        switch (configChanged) {

            case DIMENSIONE_CARATTERE:
            case NASCONDI_NUMERO:
            case FRECCE_AVANZAMENTO:
            case NOTE_PERSONALI:
            case REFRESH:

                refresh();

                break;

            default:
                break;
        }
    }

    @Override
    public void refresh() {
        // The wheels are reset first, then the book is reloaded by id. paginaMax and the arrow
        // visibility follow the current settings.
        setSpinners();

        libro = Database.getLibro(Constants.lastLibro);
        capitoli = libro.getCapitoli();
        paginaAttuale = Constants.lastPage;
        paginaMax = capitoli.size() - 1;
        Constants.setPreferences(context);
        flipping = false;
        // With the arrows turned off in the settings they are INVISIBLE rather than GONE, so the
        // layout keeps their space. prev, next and flings still work through performClick.
        if (Constants.frecceAvanzamento) {
            frecciaSx.setVisibility(View.VISIBLE);
            frecciaDx.setVisibility(View.VISIBLE);
        } else {
            frecciaSx.setVisibility(View.INVISIBLE);
            frecciaDx.setVisibility(View.INVISIBLE);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // All old page widgets are dropped and three new ones are built each time, so settings
            // such as font size reach every page.
            flipper.removeAllViews();

            // posizione becomes the index of the chapter whose id equals lastPage, or 0 if none
            // matches. With an empty chapter list the loop does not run and posizione keeps its
            // old value.
            for (int i = 0; i < capitoli.size(); i++) {
                if (paginaAttuale == capitoli.get(i).getId()) {
                    posizione = i;
                    break;
                } else
                    posizione = 0;
            }

            // The neighbours are loaded at one index on either side. At the first or last chapter,
            // getPaginaId gives -1 for the missing side.
            precedente = new PageWidget(this, getPaginaId(capitoli, posizione - 1), this);
            attuale = new PageWidget(this, getPaginaId(capitoli, posizione), this);
            prossimo = new PageWidget(this, getPaginaId(capitoli, posizione + 1), this);

            flipper.addView(precedente);
            flipper.addView(attuale);
            flipper.addView(prossimo);

            titolo.setText(libro.getLibro() + "\u2193");

            // Child 1 is shown, so the previous page sits behind on child 0 and the next page on
            // child 2, which is the layout the change methods expect.
            flipper.setDisplayedChild(1);
        } else {
            flipperSx.removeAllViews();
            flipperDx.removeAllViews();

            for (int i = 0; i < capitoli.size(); i++) {
                if (paginaAttuale == capitoli.get(i).getId()) {
                    posizione = i;
                    break;
                } else
                    posizione = 0;
            }

            // The left pages step by two around posizione and the right pages by one more. For
            // posizione 4, the left flipper gets 2, 4, 6 and the right flipper gets 3, 5, 7.
            precedente = new PageWidget(this, getPaginaId(capitoli, posizione - 2), this);
            attuale = new PageWidget(this, getPaginaId(capitoli, posizione), this);
            prossimo = new PageWidget(this, getPaginaId(capitoli, posizione + 2), this);

            precedenteDx = new PageWidget(this, getPaginaId(capitoli, posizione - 1), this);
            attualeDx = new PageWidget(this, getPaginaId(capitoli, posizione + 1), this);
            prossimoDx = new PageWidget(this, getPaginaId(capitoli, posizione + 3), this);

            flipperSx.addView(precedente);
            flipperSx.addView(attuale);
            flipperSx.addView(prossimo);

            flipperDx.addView(precedenteDx);
            flipperDx.addView(attualeDx);
            flipperDx.addView(prossimoDx);

            flipperSx.setDisplayedChild(1);
            flipperDx.setDisplayedChild(1);
            titolo.setText(libro.getLibro() + "\u2193");
        }

        // Colours are applied after the pages exist, because the flipper backgrounds set there
        // belong to the layout in use.
        setColori(getResources().getConfiguration().orientation);
    }

    // Copies everything from one stream into another
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Closes every panel. performClick is sent only to the panel tabs that are selected, so each
     * tab's own listener hides its layout and clears its state.
     */
    public void chiudiPulsanti() {
        tutorial.setSelected(false);
        condividi.setSelected(false);

        capitoliPicker.setVisibility(View.GONE);

        if (impostazioni.isSelected())
            impostazioni.performClick();
        if (annotazioni.isSelected())
            annotazioni.performClick();
        if (segnalibri.isSelected())
            segnalibri.performClick();
    }

    /**
     * pulsante picks the panel to leave open: IMPOSTAZIONI, ANNOTAZIONI or SEGNALIBRI. Any other
     * value, such as 99, closes all three. performClick runs the tab's own listener, and it is sent
     * only to tabs that are selected.
     */
    @Override
    public void chiudiPulsanti(int pulsante) {
        capitoliPicker.setVisibility(View.GONE);
        tutorial.setSelected(false);
        condividi.setSelected(false);
        // Only this overload clears the search button, which was left selected when SearchActivity
        // was opened.
        search.setSelected(false);

        if (impostazioni.isSelected() && pulsante != IMPOSTAZIONI)
            impostazioni.performClick();
        if (annotazioni.isSelected() && pulsante != ANNOTAZIONI)
            annotazioni.performClick();
        if (segnalibri.isSelected() && pulsante != SEGNALIBRI)
            segnalibri.performClick();
    }

    /**
     * Delegates to the arrow buttons so that page turns from outside go through the same bounds
     * and flipping checks.
     */
    public void prev() {
        frecciaSx.performClick();
    }

    public void next() {
        frecciaDx.performClick();
    }

    @Override
    public void finished() {
    }

    /**
     * Returns the chapter id at that index, or -1 for any index outside the list. For example,
     * index -1 or capitoli.size() both give -1, which the page widgets receive as their content
     * id.
     */
    private int getPaginaId(ArrayList<CapitoliItem> capitoli, int posizione) {
        int id = -1;
        try {
            id = capitoli.get(posizione).getId();
        } catch (Exception e) {
        }
        return id;

    }

    Float initialX = 00f;

    /**
     * Night reading picks the _off and notturno images and the night page colour. Day reading
     * picks the _on and diurna ones. Only the views of the current orientation's layout are
     * touched.
     */
    private void setColori(int orientation) {
        if (Constants.letturaNotturna) {
            fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.button_fullscreen_selector_off));
            frecciaSx.setImageDrawable(getResources().getDrawable(R.drawable.freccia_sx_notturna));
            frecciaDx.setImageDrawable(getResources().getDrawable(R.drawable.freccia_dx_notturna));
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                flipper.setBackgroundColor(getResources().getColor(R.color.page_bg_notturno));
                ImageView piega = (ImageView) findViewById(R.id.piega);
                piega.setImageResource(R.drawable.verticale_piega_off);
                ImageView fogli = (ImageView) findViewById(R.id.fogli);
                fogli.setImageResource(R.drawable.orizontale_dx_off);


            } else {
                ImageView fogliSx = (ImageView) findViewById(R.id.fogli_sx);
                flipperSx.setBackgroundColor(getResources().getColor(R.color.page_bg_notturno));
                ImageView piegaSx = (ImageView) findViewById(R.id.piega_sx);
                ImageView piegaDx = (ImageView) findViewById(R.id.piega_dx);
                flipperDx.setBackgroundColor(getResources().getColor(R.color.page_bg_notturno));
                ImageView fogliDx = (ImageView) findViewById(R.id.fogli_dx);
                fogliSx.setImageResource(R.drawable.orizontale_sx_off);
                piegaSx.setImageResource(R.drawable.orizontale_sx_piega_off);
                piegaDx.setImageResource(R.drawable.orizontale_dx_piega_off);
                fogliDx.setImageResource(R.drawable.orizontale_dx_off);

            }
        } else {
            fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.button_fullscreen_selector));
            frecciaSx.setImageDrawable(getResources().getDrawable(R.drawable.freccia_sx_diurna));
            frecciaDx.setImageDrawable(getResources().getDrawable(R.drawable.freccia_dx_diurna));
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                flipper.setBackgroundColor(getResources().getColor(R.color.page_bg));
                ImageView piega = (ImageView) findViewById(R.id.piega);
                piega.setImageResource(R.drawable.verticale_piega_on);
                ImageView fogli = (ImageView) findViewById(R.id.fogli);
                fogli.setImageResource(R.drawable.orizontale_dx_on);

            } else {
                ImageView fogliSx = (ImageView) findViewById(R.id.fogli_sx);
                flipperSx.setBackgroundColor(getResources().getColor(R.color.page_bg));
                ImageView piegaSx = (ImageView) findViewById(R.id.piega_sx);
                ImageView piegaDx = (ImageView) findViewById(R.id.piega_dx);
                flipperDx.setBackgroundColor(getResources().getColor(R.color.page_bg));
                ImageView fogliDx = (ImageView) findViewById(R.id.fogli_dx);
                fogliSx.setImageResource(R.drawable.orizontale_sx_on);
                piegaSx.setImageResource(R.drawable.orizontale_sx_piega_on);
                piegaDx.setImageResource(R.drawable.orizontale_dx_piega_on);
                fogliDx.setImageResource(R.drawable.orizontale_dx_on);

            }
        }


    }

    /**
     * Fills the book wheel and the chapter wheel from the current Constants values and wires the
     * go button. It runs from refresh and each time the title picker opens.
     */
    private void setSpinners() {
        final WheelView libri = (WheelView) findViewById(R.id.wheel_libri);
        final WheelView capitolo = (WheelView) findViewById(R.id.wheel_capitoli);
        Button vai = (Button) findViewById(R.id.wheel_vai);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "html/Gotham-Medium.otf");
        vai.setTypeface(tf);

        String[] libriArray = new String[Constants.libri.size()];
        for (int i = 0; i < Constants.libri.size(); i++)
            libriArray[i] = Constants.libri.get(i).getLibro();

        // Wheel position i stands for book id i + 1, so the current book is at lastLibro - 1. The
        // go button below adds the 1 back.
        libri.setViewAdapter(new StringArrayAdapter(context, libriArray, Constants.lastLibro - 1));
        libri.setCurrentItem(Constants.lastLibro - 1);
        // Added once: setSpinners runs again on every refresh.
        if (cambioLibro == null) {
            cambioLibro = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Picking a book rebuilds the chapter wheel as 1..(chapter count) for that
                    // book and jumps to the first chapter.
                    capitolo.setViewAdapter(new CapitoliWheelAdapter(activity, 1, Constants.libri.get(newValue).getCapitoli().size(), 0));
                    capitolo.setCurrentItem(0);

                }
            };
            libri.addChangingListener(cambioLibro);
        }

        // The chapter wheel shows numbers from 1, so chapter n sits at wheel index n - 1. That
        // index is both selected and highlighted.
        int capitoloSel = Integer.parseInt(Database.getCapitoloString(Constants.lastPage));
        capitolo.setViewAdapter(new CapitoliWheelAdapter(activity, 1, Constants.libri.get(Constants.lastLibro - 1).getCapitoli().size(), capitoloSel - 1));
        capitolo.setCurrentItem(capitoloSel - 1);

        vai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Takes the chapter by list position, which assumes each book's chapter list is in
                // wheel order. refresh then shows it.
                Constants.lastLibro = libri.getCurrentItem() + 1;
                ArrayList<CapitoliItem> capitoli = Database.getLibro(Constants.lastLibro).getCapitoli();
                Constants.lastPage = capitoli.get(capitolo.getCurrentItem()).getId();
                refresh();
            }
        });

    }

    // Adapters
    private class StringArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        /**
         * current is the wheel index to highlight (the book being read) and is fixed for the life
         * of this adapter.
         */
        public StringArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            // The highlight colour is applied only to the row whose index equals the highlighted
            // one. Every row gets the same font.
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "html/Gotham-Medium.otf");
            view.setTypeface(tf);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // The index is recorded before super.getItem, so that configureTextView, when it runs
            // for this row, compares the right index.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Works like StringArrayAdapter, but the rows are chapter numbers from minValue to maxValue,
     * and current is a zero-based wheel index.
     */
    private class CapitoliWheelAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        public CapitoliWheelAdapter(Context context, int minValue, int maxValue,
                                    int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "html/Gotham-Medium.otf");
            view.setTypeface(tf);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    GestureDetector.SimpleOnGestureListener simpleOnGestureListener
            = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            // A fling counts only when its horizontal travel is more than 50 pixels. Right-to-left
            // turns forward and left-to-right turns back, both through the arrow buttons.
            float sensitivity = 50;
            if ((e1.getX() - e2.getX()) > sensitivity) {
                frecciaDx.performClick();
            } else if ((e2.getX() - e1.getX()) > sensitivity) {
                frecciaSx.performClick();
            }

            // Every fling is reported as handled, even when it was too short to turn a page.
            return true;
        }
    };

    GestureDetector gestureDetector
            = new GestureDetector(context, simpleOnGestureListener);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes touches that reach the activity to the gesture detector so that flings turn
        // pages.
        return gestureDetector.onTouchEvent(event);
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Runs the action requested by the web page on the UI thread
         */
        @JavascriptInterface
        public void showToast(final String id, final String versetto, final String testoVersetto, final String htmlVersettoSelezionato) {
            // JavaScript calls arrive off the UI thread, so the action and the rebuild of the
            // pages are posted to it. refresh runs after every action, including share.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webAction(id, versetto, testoVersetto, htmlVersettoSelezionato);
                    refresh();
                }

            });


        }

        public void webAction(String id, String versetto, String testoVersetto, String htmlVersettoSelezionato) {
            // The action is chosen by id: "btnCondividi" shares the selected verse's HTML as plain
            // text, "btnSegnalibro" saves a bookmark, and any other id opens the note editor for
            // the verse.
            if (id.equals("btnCondividi")) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, htmlVersettoSelezionato);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.mail_selezione)));
            } else if (id.equals("btnSegnalibro")) {
                // The bookmark stores the verse number with the current chapter id and book id. A
                // versetto that is not a whole number makes parseInt throw.
                Database.insertSegnalibro(activity, SegnalibroItem.createSegnalibroItem(Integer.parseInt(versetto), Constants.lastPage, Constants.lastLibro, testoVersetto));
                Toast.makeText(mContext, getString(R.string.segnalbri_salvato), Toast.LENGTH_SHORT).show();
            } else {
                // The note dialog cannot be closed by tapping outside. The AnnotazioneWidget gets
                // the dialog so it can close it itself, and gets the activity for callbacks.
                final Dialog dialog = new Dialog(mContext);
                AnnotazioneWidget view = new AnnotazioneWidget(mContext, Integer.parseInt(versetto), dialog, activity);
                dialog.setContentView(view);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // The window size is set after show so that the dialog wraps the note widget.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

    }

}
