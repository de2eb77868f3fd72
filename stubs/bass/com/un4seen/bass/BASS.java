/*
 * Stand-in for BASS, the native audio library that PlayerBass calls and that no registry serves;
 * the build compiles it with the app. It has only the members PlayerBass calls. Streams are real:
 * BASS_StreamCreateURL opens the address through java.net, hands the answer's status text to the
 * DOWNLOADPROC and downloads the body on its own thread, so file positions, syncs and errors come
 * from that download. Sound output is the device and is not rebuilt: playing marks the channel as
 * playing, and a playing channel ends when its data does.
 */
package com.un4seen.bass;

import java.io.IOException;
import java.io.InputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BASS {
	public static final int BASS_CONFIG_NET_PREBUF = 15;
	public static final int BASS_CONFIG_NET_PROXY = 17;
	public static final int BASS_CONFIG_NET_PLAYLIST = 21;
	public static final int BASS_FILEPOS_END = 2;
	public static final int BASS_FILEPOS_CONNECTED = 4;
	public static final int BASS_FILEPOS_BUFFER = 5;
	public static final int BASS_SYNC_END = 2;
	public static final int BASS_SYNC_META = 4;
	public static final int BASS_SYNC_OGG_CHANGE = 12;
	public static final int BASS_STREAM_AUTOFREE = 0x40000;
	public static final int BASS_STREAM_BLOCK = 0x100000;
	public static final int BASS_STREAM_STATUS = 0x800000;
	public static final int BASS_ATTRIB_VOL = 2;

	private static final int BASS_OK = 0;
	private static final int BASS_ERROR_FILEOPEN = 2;
	private static final int BASS_ERROR_HANDLE = 5;
	private static final int BASS_ERROR_INIT = 8;
	private static final int BASS_ERROR_ALREADY = 14;
	private static final int BASS_ERROR_ILLTYPE = 19;
	private static final int BASS_ERROR_NOTAVAIL = 37;
	private static final int BASS_ERROR_FILEFORM = 41;
	/** What BASS_FILEPOS_END answers for a stream of unknown length: the download buffer's size. */
	private static final int BUFFER_REDE = 64 * 1024;

	public interface DOWNLOADPROC {
		void DOWNLOADPROC(ByteBuffer buffer, int length, Object user);
	}

	public interface SYNCPROC {
		void SYNCPROC(int handle, int channel, int data, Object user);
	}

	private static class Sync {
		int handle;
		int tipo;
		SYNCPROC proc;
		Object user;
	}

	private static class Canal {
		HttpURLConnection conexao;
		int flags;
		long tamanho;
		volatile long baixado;
		volatile boolean conectado = true;
		boolean tocando;
		float volume = 1;
		List<Sync> syncs = new CopyOnWriteArrayList<>();
	}

	private static boolean iniciado;
	private static volatile int erro;
	private static int proximoHandle = 1;
	private static final Map<Integer, Canal> canais = new ConcurrentHashMap<>();

	public static boolean BASS_Init(int device, int freq, int flags) {
		if (iniciado)
			return falhou(BASS_ERROR_ALREADY) != 0;
		iniciado = true;
		erro = BASS_OK;
		return true;
	}

	public static boolean BASS_Free() {
		if (!iniciado)
			return falhou(BASS_ERROR_INIT) != 0;
		for (Integer handle : canais.keySet())
			BASS_StreamFree(handle);
		iniciado = false;
		erro = BASS_OK;
		return true;
	}

	/** Native plug-ins can't be loaded by this stand-in. */
	public static int BASS_PluginLoad(String file, int flags) {
		return falhou(new File(file).isFile() ? BASS_ERROR_FILEFORM : BASS_ERROR_FILEOPEN);
	}

	public static boolean BASS_SetConfig(int option, int value) {
		erro = BASS_OK;
		return true;
	}

	public static boolean BASS_SetConfigPtr(int option, Object value) {
		erro = BASS_OK;
		return true;
	}

	public static int BASS_ErrorGetCode() {
		return erro;
	}

	public static int BASS_StreamCreateURL(String url, int offset, int flags, DOWNLOADPROC proc, Object user) {
		if (!iniciado)
			return falhou(BASS_ERROR_INIT);
		final Canal canal = new Canal();
		try {
			canal.conexao = (HttpURLConnection) new URL(url).openConnection();
			if (canal.conexao.getResponseCode() / 100 != 2) {
				canal.conexao.disconnect();
				return falhou(BASS_ERROR_FILEOPEN);
			}
		} catch (IOException | ClassCastException e) {
			return falhou(BASS_ERROR_FILEOPEN);
		}
		if ((flags & BASS_STREAM_STATUS) != 0 && proc != null) {
			// The answer's status line and headers, each ended by a NUL, the list by another.
			StringBuilder texto = new StringBuilder();
			for (int i = 0; canal.conexao.getHeaderField(i) != null; i++) {
				String chave = canal.conexao.getHeaderFieldKey(i);
				texto.append(chave == null ? "" : chave + ": ").append(canal.conexao.getHeaderField(i)).append('\0');
			}
			texto.append('\0');
			proc.DOWNLOADPROC(ByteBuffer.wrap(texto.toString().getBytes(StandardCharsets.ISO_8859_1)), 0, user);
		}
		canal.flags = flags;
		canal.tamanho = canal.conexao.getContentLengthLong();
		final int handle = novoHandle();
		canais.put(handle, canal);
		new Thread(() -> baixar(handle, canal, proc, user)).start();
		erro = BASS_OK;
		return handle;
	}

	private static void baixar(int handle, Canal canal, DOWNLOADPROC proc, Object user) {
		byte[] bloco = new byte[4096];
		try (InputStream in = canal.conexao.getInputStream()) {
			int n;
			while (canais.get(handle) == canal && (n = in.read(bloco)) > 0) {
				canal.baixado += n;
				if (proc != null)
					proc.DOWNLOADPROC(ByteBuffer.wrap(bloco, 0, n), n, user);
			}
		} catch (IOException e) {
			// a freed stream closes its connection; any other failure ends the download too
		}
		canal.conectado = false;
		if (proc != null)
			proc.DOWNLOADPROC(null, 0, user);
		fimDosDados(handle, canal);
	}

	/** A playing channel whose download is over has reached its end. */
	private static void fimDosDados(int handle, Canal canal) {
		synchronized (canal) {
			if (!canal.tocando || canal.conectado)
				return;
			canal.tocando = false;
		}
		for (Sync sync : canal.syncs)
			if (sync.tipo == BASS_SYNC_END)
				sync.proc.SYNCPROC(sync.handle, handle, 0, sync.user);
		if ((canal.flags & BASS_STREAM_AUTOFREE) != 0)
			BASS_StreamFree(handle);
	}

	public static boolean BASS_StreamFree(int handle) {
		Canal canal = canais.remove(handle);
		if (canal == null)
			return falhou(BASS_ERROR_HANDLE) != 0;
		canal.conexao.disconnect();
		erro = BASS_OK;
		return true;
	}

	public static long BASS_StreamGetFilePosition(int handle, int mode) {
		Canal canal = canais.get(handle);
		if (canal == null) {
			falhou(BASS_ERROR_HANDLE);
			return -1;
		}
		erro = BASS_OK;
		switch (mode) {
		case BASS_FILEPOS_BUFFER:
			return canal.baixado;
		case BASS_FILEPOS_END:
			return canal.tamanho > 0 ? canal.tamanho : BUFFER_REDE;
		case BASS_FILEPOS_CONNECTED:
			return canal.conectado ? 1 : 0;
		default:
			falhou(BASS_ERROR_NOTAVAIL);
			return -1;
		}
	}

	public static boolean BASS_ChannelPlay(int handle, boolean restart) {
		Canal canal = canais.get(handle);
		if (canal == null)
			return falhou(BASS_ERROR_HANDLE) != 0;
		synchronized (canal) {
			canal.tocando = true;
		}
		erro = BASS_OK;
		fimDosDados(handle, canal);
		return true;
	}

	public static boolean BASS_ChannelStop(int handle) {
		Canal canal = canais.get(handle);
		if (canal == null)
			return falhou(BASS_ERROR_HANDLE) != 0;
		synchronized (canal) {
			canal.tocando = false;
		}
		erro = BASS_OK;
		return true;
	}

	public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
		Canal canal = canais.get(handle);
		if (canal == null)
			return falhou(BASS_ERROR_HANDLE);
		Sync sync = new Sync();
		sync.handle = novoHandle();
		sync.tipo = type;
		sync.proc = proc;
		sync.user = user;
		canal.syncs.add(sync);
		erro = BASS_OK;
		return sync.handle;
	}

	public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
		Canal canal = canais.get(handle);
		if (canal == null)
			return falhou(BASS_ERROR_HANDLE) != 0;
		if (attrib != BASS_ATTRIB_VOL)
			return falhou(BASS_ERROR_ILLTYPE) != 0;
		canal.volume = value;
		erro = BASS_OK;
		return true;
	}

	private static synchronized int novoHandle() {
		return proximoHandle++;
	}

	/** Records the error code and gives the 0 that a failed call answers. */
	private static int falhou(int codigo) {
		erro = codigo;
		return 0;
	}
}
