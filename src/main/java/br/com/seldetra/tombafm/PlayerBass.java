/*
 * Plays a network audio stream through the BASS native library. The constructor opens the default
 * output at 44100 Hz, loads the AAC plugin, enables playlist handling and builds the timer
 * runnable that polls prebuffering. Play sets blnTocando and opens the URL on a new thread.
 * OpenURL takes a request number under lock, creates the stream, and keeps it only if it is still
 * the newest request and no Stop came in. It then posts timer, which checks every 50 ms until more
 * than 75% is buffered or the download ends, then sets syncs and starts playback. req, blnTocando
 * and chan are shared between these threads.
 */
package br.com.seldetra.tombafm;

import android.app.Activity;
import android.os.Handler;

import com.un4seen.bass.BASS;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class PlayerBass {
	private Activity activity;
	
	/**
	 * Set by Play before connecting and cleared by Stop under lock; OpenURL drops its new stream
	 * if the flag is false once the connection returns.
	 */
	public boolean blnTocando;
    public PlayerBass(Activity act)
    {
        activity=act;
        blnTocando = false;

        // initialize default output device
        if (!BASS.BASS_Init(-1, 44100, 0))
        {
            // On failure the constructor returns here, so the plugin, net settings and timer are
            // not set up.
            Error("Não foi possível carregar o player");
            return;
        }
        // The AAC plugin is loaded from the app's native library directory; the returned handle is
        // not checked.
        BASS.BASS_PluginLoad(activity.getApplicationContext().getApplicationInfo().nativeLibraryDir+"/libbass_aac.so",0);

        // enable playlist processing
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PLAYLIST, 1);
        // minimize automatic pre-buffering
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PREBUF, 0);

        timer = new Runnable() {
            @Override
            public void run()
			{
                int progress;
                int progressPercent;

                // monitor prebuffering progress
                progress = (int) BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_BUFFER);

                // A negative position means BASS reported an error; polling stops without posting
                // again.
                if (progress < 0)
                {
                    return;
                }
                else
                {
                    // Share of the stream that is buffered; 80000 bytes buffered of an end
                    // position of 100000 gives 80, which passes the 75 check below.
                    progressPercent = progress * 100 / (int) BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_END);

                    // A connected status of 0 means the download has finished, so playback also
                    // starts when a short stream stays under 75%.
                    if (progressPercent > 75 || BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_CONNECTED) == 0)
                    {
                        // finished prebuffering

                        // set syncs for metadata updates
                        BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_OGG_CHANGE, 0, MetaSync, 0);
                        BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_META, 0, MetaSync, 0);			
                        // set sync for the end of the stream
                        BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_END, 0, EndSync, 0);

                        // play it!
                        BASS.BASS_ChannelPlay(chan, false);
                                          
                    }
                    else
                    {
                        // not yet prebuffered, check again shortly
                         handler.postDelayed(this, 50);
                    }
                }
            }
        };
    }
    
    /**
     * Handler() binds to the Looper of the thread that constructs PlayerBass; the timer's 50 ms
     * repeats run there.
     */
    private Handler handler = new Handler();

    /**
     * Formats the message with BASS's last error code and posts it to the UI thread inside a
     * RunnableParam.
     */
    private void Error(String es)
    {
        String s = String.format("%s\n(error code: %d)", es, BASS.BASS_ErrorGetCode());        
        activity.runOnUiThread(new RunnableParam(s)
        {
            @Override
            public void run()
            {
            }
        });
    }

    /**
     * The flag is set before the thread starts, so a Stop that arrives during the connection is
     * seen by OpenURL.
     */
    public void Play(String url)
    {
    	blnTocando = true;
        BASS.BASS_SetConfigPtr(BASS.BASS_CONFIG_NET_PROXY, null); // disable proxy	
        new Thread(new OpenURL (url)).start();
    }
    
    public void Stop()
    {
        synchronized (lock) // a Play still connecting sees this and discards its stream
        {
            blnTocando = false;
        }
        // Frees whatever chan holds now; a stream still connecting is freed by OpenURL itself when
        // it finds blnTocando cleared.
        BASS.BASS_ChannelStop(chan);
        BASS.BASS_StreamFree(chan);
    }
    
    /**
     * Carries one value into a Runnable so an anonymous subclass can read it as param.
     */
    class RunnableParam implements Runnable
    {
        Object param;
        RunnableParam(Object p)
        {
            param = p;
        }
        @Override
        public void run()
        {
        }
    }
    
    private Object lock = new Object();
    private int req; // request number/counter

    private class OpenURL implements Runnable
    {
        String url;
        public OpenURL(String url)
        {
            this.url = url;
        }

        @Override
        public void run()
        {
            int r;
            synchronized (lock)  // make sure only 1 thread at a time can do the following
            {
                r = ++req; // increment the request counter for this request
            }

            BASS.BASS_StreamFree(chan); // close old stream

            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
				{
                }
            });
            
            
            // Blocks this worker thread until the connection is made. r is passed as user data so
            // StatusProc can tell which request its data belongs to.
            int c = BASS.BASS_StreamCreateURL(url, 0, BASS.BASS_STREAM_BLOCK | BASS.BASS_STREAM_STATUS | BASS.BASS_STREAM_AUTOFREE, StatusProc, r);
            
            synchronized (lock)
            {
                if (r != req || !blnTocando) // there is a newer request or a Stop, discard this stream
                {
                    if (c != 0)
                        BASS.BASS_StreamFree(c);
                    return;
                }
                chan = c; // this is now the current stream				
            }

            // A zero handle means the connection failed, and no prebuffer polling starts.
            if (chan != 0)
                 handler.postDelayed(timer, 50); // start prebuffer monitoring
        }
    }
    
    // stream status callback (buffering etc)
    BASS.DOWNLOADPROC StatusProc = new BASS.DOWNLOADPROC(){
        @Override
        public void DOWNLOADPROC(ByteBuffer buffer, int length, Object user)
        {
            // user is the boxed request number from BASS_StreamCreateURL, compared with the latest
            // req without taking the lock.
            if (((Integer)user).intValue() != req)
                return; // there is a newer request, discard this data
                
            // Only a non-null buffer with zero length is decoded; calls with audio data are
            // ignored.
            if (buffer != null && length == 0)
            {
                try 
                {
                    // decode the status text
                    Charset cs = Charset.forName("ISO-8859-1");
                    CharsetDecoder cd = cs.newDecoder();
                    // Copies the data into a heap buffer at position 0 so the decoder reads it
                    // from the start.
                    ByteBuffer bb = ByteBuffer.allocate(buffer.limit());
                    bb.put(buffer);
                    ((Buffer) bb).position(0);
                    String text = cd.decode(bb).toString();
                    // The status text holds several strings separated by NUL characters; the split
                    // gives one entry per string.
                    String[] text2 = text.split("\0");
                }
                catch (Exception ex)
                {
                    /* ignore */
                }
            }
        }
    };

    /**
     * Written under lock by OpenURL, but read without the lock by Stop, timer and alterarVolume.
     */
    private int chan; // stream handle
    
    /**
     * Registered for OGG change and META syncs once prebuffering ends; each callback posts a
     * runnable to the UI thread.
     */
    BASS.SYNCPROC MetaSync = new BASS.SYNCPROC()
    {
        @Override
        public void SYNCPROC(int handle, int channel, int data, Object user)
        {
             activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                }
            });
        }
    };
    
    /**
     * Registered for the end of the stream when playback starts; it posts to the UI thread.
     */
    BASS.SYNCPROC EndSync = new BASS.SYNCPROC()
    {
        @Override
        public void SYNCPROC(int handle, int channel, int data, Object user)
        {
             activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                }
            });
        }
    };
    
    private Runnable timer;

	
	/**
	 * Changes the volume of the current chan only; a stream opened later starts at its own
	 * default.
	 */
	public void alterarVolume(float volume) {		
		BASS.BASS_ChannelSetAttribute(chan, BASS.BASS_ATTRIB_VOL, volume);
		
	}

	/**
	 * Releases the BASS device that the constructor set up; a later Play needs a new PlayerBass to
	 * run BASS_Init again.
	 */
	public void bassDestroy() {
		BASS.BASS_Free();
		
	}
}
