/*
 * Plays the station's stream, reports one audience hit per screen creation, rotates an ad banner
 * every 5 seconds while the screen is visible, and offers four ways to share. onCreate asks Player
 * for the current player. When Player reports a Wowza MediaPlayer that is not playing yet, the
 * screen shows a spinner and registers itself as that player's prepared listener, so onPrepared
 * starts playback and brings back the button. onResume loads the banner and schedules a fresh
 * timer task, onPause cancels that task, and onDestroy cancels the Timer itself. Every share
 * option except Facebook builds its text with RetornaMensagemCompartilhar.
 */
package br.com.seldetra.tombafm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.seldetra.buscarDadosWeb.EnviarAudienciaWeb;
import br.com.seldetra.listview.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends Activity implements MediaPlayer.OnPreparedListener {

    Configuracoes config;
    Button btnPlay;
    ProgressBar barCarregando;
    /**
     * Set only when Player reports a Wowza MediaPlayer, so this activity can be its prepared
     * listener.
     */
    MediaPlayer playerWowza;
    Button btnCompartilhar;
    Funcoes funcoes;
    RelativeLayout layoutPublicidade;
    /**
     * Latest ad list. The banner click listener reads entry 0 when it is clicked, so a refresh
     * between load and click changes the link that opens.
     */
    ArrayList<HashMap<String, String>> dadosPublicidade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);

        config = new Configuracoes();
        funcoes = new Funcoes();

        btnPlay = findViewById(R.id.player_btnPlay);
        barCarregando = findViewById(R.id.player_barCarregando);
        btnCompartilhar = findViewById(R.id.player_btnCompartilhar);
        layoutPublicidade = findViewById(R.id.player_layoutPublicidade);

        // Sends the audience request before any view state is set; onCreate does not wait for it.
        ChamaAudiencia();

        // Default state is the play button shown. It is replaced by the spinner only when a Wowza
        // MediaPlayer is still preparing, not when one kept from a recreated screen already plays.
        barCarregando.setVisibility(View.INVISIBLE);
        btnPlay.setVisibility(View.VISIBLE);

        // The result is cast to MediaPlayer only after isPlayerWowza is checked first; the &&
        // stops before the cast for any other player type.
        Object p = Player.CarregarPlayer(config.CodigoEmissora, config.StreamingEmissora, this, this);
        if (Player.isPlayerWowza() && !((MediaPlayer) p).isPlaying()) {
            barCarregando.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.INVISIBLE);
            playerWowza = (MediaPlayer) p;
            playerWowza.setOnPreparedListener(this);
        }

        // A player already playing, such as one kept from an earlier screen, gets the stop
        // drawable; otherwise the layout's default button stays.
        if(Player.isTocando())
            btnPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstop));

        btnCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position in this array is the "which" value below: 0 Twitter, 1 Facebook, 2
                // E-mail, 3 WhatsApp.
                CharSequence items[] = new CharSequence[]{"Twitter", "Facebook", "E-mail", "WhatsApp"};

                AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
                builder.setTitle("Compartilhar");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            CompartilharTwitter();
                        } else if (which == 1) {
                            CompartilharFacebook();
                        } else if (which == 2) {
                            CompartilharEmail();
                        } else if (which == 3) {
                            CompartilharWhatsApp();
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner replaces the button before ComandoPlay runs, so a Wowza start shows
                // loading for the whole call.
                if (Player.isPlayerWowza() && !Player.isTocando()){
                    barCarregando.setVisibility(View.VISIBLE);
                    btnPlay.setVisibility(View.INVISIBLE);
                }

                // A non-null result gets the same handling as in onCreate: if it is a Wowza
                // MediaPlayer, this activity becomes its prepared listener so onPrepared can start
                // it.
                Object player = Player.ComandoPlay(getApplicationContext(), btnPlay, PlayerActivity.this);
                if (player != null){
                    if (Player.isPlayerWowza()) {
                        barCarregando.setVisibility(View.VISIBLE);
                        btnPlay.setVisibility(View.INVISIBLE);
                        playerWowza = (MediaPlayer) player;
                        playerWowza.setOnPreparedListener(PlayerActivity.this);
                    }
                }
            }
        });

    }

    /**
     * One Timer lasts for the whole activity, and only its tasks change. A cancelled TimerTask
     * cannot be scheduled again, so AtivaTimer creates a new one on each resume.
     */
    private Timer timerPublicidade = new Timer();
    /**
     * Built on the thread that creates the activity, so CarregarPublicidade runs on the UI thread
     * and not on the Timer thread, which must not touch views.
     */
    private final Handler handler = new Handler();
    private TimerTask taskPublicidade;
    private void AtivaTimer(){
        taskPublicidade = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CarregarPublicidade();
                    }
                });
            }
        };

        // First run comes 5000 ms after resume, then every 5000 ms; onResume has already loaded
        // the banner once right away.
        timerPublicidade.schedule(taskPublicidade, 5000, 5000);
    }
    @Override
    public void onResume() {
        super.onResume();

        CarregarPublicidade();
        AtivaTimer();
    }
    @Override
    public void onPause() {
        super.onPause();
        // onResume schedules a new task, so this one stops here.
        taskPublicidade.cancel();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the Timer's thread; no task can be scheduled on it after this.
        timerPublicidade.cancel();
    }
    /**
     * Hides the banner first, so it stays hidden when ads are off or the list comes back empty.
     * Whatever carregarPublicidade does runs on the UI thread at each 5-second tick.
     */
    private void CarregarPublicidade(){
        layoutPublicidade.setVisibility(View.INVISIBLE);

        // Only "S" turns ads on; any other value leaves the banner hidden.
        if (config.Publicidade.equals("S")) {
            String url = "http://mobile.radioapp.example/Get/Publicidade.aspx?cod=" + config.CodigoEmissora + "&origem=A&formato=320x50";

            dadosPublicidade = funcoes.carregarPublicidade(url);
            if (!dadosPublicidade.isEmpty()) {
                // Only the first ad is shown; its "imagem" value is appended to the image base
                // path.
                String Imagem = "http://mobile.radioapp.example/Publicidade/" + dadosPublicidade.get(0).get("imagem").toString();
                ImageView imgPublicidade = findViewById(R.id.player_imgPublicidade);
                ImageLoader imgloader = new ImageLoader(getApplicationContext());
                imgloader.DisplayImage(Imagem, imgPublicidade);

                layoutPublicidade.setVisibility(View.VISIBLE);

                imgPublicidade.invalidate();

                // A new listener replaces the old one on each refresh.
                imgPublicidade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "http://mobile.radioapp.example/Redirect.aspx?url=" + dadosPublicidade.get(0).get("link").toString()
                                + "&cod=" + dadosPublicidade.get(0).get("codigo").toString() + "&so=A&local=";
                        if (!url.equals("")) {
                            Intent viewIntent =
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(url));
                            startActivity(viewIntent);
                        }
                    }
                });
            }

        }

    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts only a player that is not already playing, then swaps the spinner back for a
        // button with the stop drawable.
        if (!mp.isPlaying()){
            mp.start();
            btnPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstop));
            btnPlay.setVisibility(View.VISIBLE);
            barCarregando.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * "#" becomes "%23" so a hashtag is not read as the URL fragment. The text is cut to 140
     * characters after that, so each escaped "#" counts as three; a 150-character message keeps
     * its first 140. Any exception shows a message dialog instead.
     */
    private void CompartilharTwitter() {

        try {
            String msg = RetornaMensagemCompartilhar();

            msg = msg.replace("#", "%23");

            if (msg.length() > 140)
                msg = msg.substring(0, 140);

            Uri data = Uri.parse("https://twitter.com/intent/tweet?text=" + msg);
            Intent in = new Intent(Intent.ACTION_VIEW, data);
            startActivity(in);
        } catch (Exception e) {
            funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar no Twitter");
        }
    }

    /**
     * Sends plain text straight to the com.whatsapp package. A missing app ends in a toast, and
     * any other exception ends in a dialog.
     */
    private void CompartilharWhatsApp() {
        try {
            String msg = RetornaMensagemCompartilhar();
            msg = msg.replace("#", "%23");
            Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
            try {
                startActivity(whatsappIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "O Whatsapp não está instalado.", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar no Whatsapp");
        }
    }

    /**
     * Opens the "link" of the first entry from carregarCompartilharFacebook. If the list is empty
     * or the link is null, nothing happens.
     */
    private void CompartilharFacebook() {
        try {

            ArrayList<HashMap<String, String>> mapFacebook = funcoes.carregarCompartilharFacebook(config.NomeEmissora, config.UrlEmissora);

            if (!mapFacebook.isEmpty()) {
                if (mapFacebook.get(0).get("link") != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mapFacebook.get(0).get("link").toString())));
                }
            }
        } catch (Exception e) {
            funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar no Facebook");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * The message goes through Html.fromHtml and is sent with type text/html; the chooser lets the
     * user pick the mail app.
     */
    private void CompartilharEmail() {
        try {
            String assunto = "Curtindo a " + config.NomeEmissora;
            String textoEmail = RetornaMensagemCompartilhar();

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            emailIntent.setType("text/html");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, assunto);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("" + textoEmail));
            startActivity(Intent.createChooser(emailIntent, "Enviar email...."));
        } catch (Exception e) {
            funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar por E-mail");
        }
    }

    /**
     * Names the current programme when the first schedule entry has a non-empty "nome". For a nome
     * of "X" the text is "Curtindo X na " + NomeEmissora + …; otherwise the generic text is used.
     * Any exception, such as a null nome, returns "", so the share goes out empty.
     */
    private String RetornaMensagemCompartilhar() {
        String msg = "";

        try {

            String url = "http://mobile.radioapp.example/Get/Programacao.aspx?origem=A&cod=" + config.CodigoEmissora + "&dia=10";

            ArrayList<HashMap<String, String>> programacao = funcoes.carregarProgramacao(url);

            if (programacao.size() > 0 && programacao.get(0) != null) {
                String nomePrograma = programacao.get(0).get("nome").toString();
                if (!nomePrograma.equals("")) {
                    msg = "Curtindo " + nomePrograma + " na " +
                            config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
                } else {
                    msg = "Curtindo a " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
                }
            } else {
                msg = "Curtindo a " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
            }
        } catch (Exception e) {
            msg = "";
        }
        return msg;
    }

    /**
     * Exceptions while building or starting the task are swallowed, so a failure here never stops
     * onCreate.
     */
    private void ChamaAudiencia() {
        try {
            String url = "http://mobile.radioapp.example/Set/Audiencia.aspx?origem=A&cod=" + config.CodigoEmissora;
            // Not waited for, and on the pool so that it holds up no other task: a slow or failed
            // count never blocks the screen.
            new EnviarAudienciaWeb().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } catch (Exception e) {
        }
    }
}
