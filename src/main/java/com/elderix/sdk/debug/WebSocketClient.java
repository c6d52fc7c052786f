/*
 * Minimal blocking WebSocket client over a plain TCP socket. The constructor does all setup in
 * order: it parses host and port, opens the socket with up to two attempts, sends the upgrade
 * request and checks the reply, then starts a ReaderThread and calls the connect listener.
 * Outgoing text goes through sendFrame as one final masked frame. Incoming bytes are parsed on the
 * reader thread, which passes text and pong payloads to the listeners and answers pings. The
 * connected flag is shared by callers, close and the reader loop, and clearing it stops reading.
 */
package com.elderix.sdk.debug;

import com.elderix.sdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class WebSocketClient {
	
	public interface PongListener {
		void onPong(final String text);
	}
	
	public interface ConnectListener {
		void onOpen(final WebSocketClient client);
	}
	
	public interface TextListener {
		void onText(final String text);
	}
	
	private String protocol = null;
	private String url = null;
	private String host = null;
	/**
	 * Set only after a successful handshake; close, a close frame or end of stream clear it.
	 */
	private boolean connected = false;
	/**
	 * Never changed in this class, so every outgoing frame carries a 4-byte mask key.
	 */
	private boolean masking = true;
	
	private int port = 0;
	
	private Socket socket = null;
	private OutputStream output = null;
	private InputStream input = null;
	
	private ConnectListener connectListener = null;
	private TextListener textListener = null;
	
	private PongListener pongListener = null;
	
	private ReaderThread reader = null;
	
	/**
	 * Blocks the caller through connect, the 5-second retry waits and the handshake, and calls
	 * onOpen on this thread before returning. Failures are logged and leave the client unconnected
	 * without throwing.
	 */
	public WebSocketClient(final String url, final String protocol, final ConnectListener connectListener) {
		this.protocol = protocol;
		this.url = url;
		this.connectListener = connectListener;
		try {
			URI parsedUri = new URI(url);
			this.host = parsedUri.getHost();
			this.port = parsedUri.getPort();
			
			this.connect(3);
			
			// connect leaves socket null when every attempt fails, so the handshake is skipped.
			if(this.socket!=null && this.socket.isConnected()) {
				this.output = this.socket.getOutputStream();
				this.input = this.socket.getInputStream();
				if(this.performHandshake(this.socket, this.input)) {
					this.connected = true;
					// The reader starts only after the handshake, so the upgrade reply is consumed
					// here and not parsed as a frame.
					this.reader = new ReaderThread(this.socket);
					this.reader.start();
					if(this.connectListener!=null) this.connectListener.onOpen(this);
				}
			}
		} catch(Exception e) {
			Logger.e(e);
		}
	}
	
	/**
	 * Counts down before trying: connect(3) attempts with maxRetry 2 and then 1, and connect(1)
	 * stops. That makes at most two socket connects, each failure followed by a 5-second sleep.
	 */
	private void connect(int maxRetry) {
		--maxRetry;
		
		if(maxRetry>0) {
			try {
				// Drops any earlier socket before a fresh attempt; on the first call socket and
				// reader are still null.
				this.close();
				
				this.socket = new Socket();
				this.socket.setKeepAlive(true);
				this.socket.setReuseAddress(true);
				this.socket.setSoLinger(false, 0);
				// A timeout of 0 lets handshake and reader reads wait for data without limit.
				this.socket.setSoTimeout(0);
				this.socket.setTcpNoDelay(true);
				
				InetSocketAddress endpoint = new InetSocketAddress(this.host, this.port);
				this.socket.connect(endpoint);
			} catch(IOException e) {
				Logger.e(e);
				
				// Cleared so the constructor sees no socket if the attempts run out.
				this.socket = null;
				
				try {
					Thread.sleep(5000);
					this.connect(maxRetry);
				} catch(InterruptedException ie) {
					Logger.e(ie);
				}
			}
		}
	}

	/**
	 * Builds the whole frame in one array and writes it with a single write and flush. The FIN bit
	 * is always set, so each call sends one complete message.
	 */
	private void sendFrame(int opcode, final byte[] payload) throws IOException {
		byte[] mask = null;
		
		int length = payload.length;
		int total = length;
		
		int headerLength = 0;
		// Header size follows the length form: a 7-bit length takes 2 bytes, a 16-bit extended
		// length 4 and a 64-bit length 10.
		if (total <= 125) {
			headerLength = 2;
		} else if (total <= 65535) {
			headerLength = 4;
		} else {
			headerLength = 10;
		}
		
		// The mask key sits right after the header, so with masking the payload starts at header
		// plus 4.
		int frameOffset = headerLength + ((this.masking) ? 4 : 0);
		int maskBit = (this.masking ? 128 : 0);
		
		byte[] frame = new byte[total + frameOffset];
		frame[0] = (byte)(opcode | 0x80);
		
		if (total <= 125) {
			frame[1] = (byte)(maskBit | total);
		} else if (total <= 65535) {
			frame[1] = (byte)(maskBit | 126);
			// Example: 300 bytes gives frame[1] = 128|126, frame[2] = 1 and frame[3] = 44, since
			// 1*256+44 = 300; with the mask the frame is 308 bytes.
			frame[2] = (byte)(total / 256);
			frame[3] = (byte)(total & 255);
		} else {
			frame[1] = (byte)(maskBit | 127);
			// Each divisor is a power of 256, so the length is laid out big-endian, one byte per
			// slot.
			frame[2] = (byte)((total / 72057594037927936L) & 255);
			frame[3] = (byte)((total / 281474976710656L) & 255);
			frame[4] = (byte)((total / 1099511627776L) & 255);
			frame[5] = (byte)((total / 4294967296L) & 255);
			frame[6] = (byte)((total / 16777216) & 255);
			frame[7] = (byte)((total / 65536) & 255);
			frame[8] = (byte)((total / 256) & 255);
			frame[9] = (byte)(total & 255);
		}
		
		// The payload is copied in first and then masked in place.
		System.arraycopy(payload, 0, frame, frameOffset, length);
		
		if (this.masking) {
			mask = new byte[4];
			mask[0] = (byte)Math.floor(Math.random() * 256);
			mask[1] = (byte)Math.floor(Math.random() * 256);
			mask[2] = (byte)Math.floor(Math.random() * 256);
			mask[3] = (byte)Math.floor(Math.random() * 256);
			
			System.arraycopy(mask, 0, frame, headerLength, 4);
			
			// Each payload byte is XORed with mask[i % 4], so payload byte 5 uses mask[1].
			for (int i = 0; i < frame.length - frameOffset; ++i) {
				frame[frameOffset + i] = (byte)(frame[frameOffset + i] ^ mask[i % 4]);
			}
		}
		
		this.writeBytes(frame);
		this.flush();
	}
	
	private void writeBytes(final byte[] bytes) throws IOException {
		if(this.output!=null) {
			this.output.write(bytes);
		}
	}
	
	/**
	 * Sends the upgrade request, then treats one read of at most 4096 bytes as the whole reply.
	 * Returns true only when that reply has status 101 plus both an Upgrade line and a
	 * Sec-WebSocket-Accept line.
	 */
	private boolean performHandshake(final Socket socket, final InputStream input) throws IOException {
		String idHash = null;
		String upgrade = null;
		int code = 0;
		
		byte[] buf = new byte[4096];
		String key = UUID.randomUUID().toString().replaceAll("-", "");
		
		this.writeLine("GET / HTTP/1.1\n");
		this.writeLine("Host: " + this.host + ":" + this.port + "\n");
		this.writeLine("User-Agent: Dalvik/1.6.0 (Linux; U; Android 4.2.2; HTC One X Build/JDQ39)\n");
		this.writeLine("Accept-Encoding: gzip, deflate\n");
		this.writeLine("Accept: */*\n");
		this.writeLine("Pragma: no-cache\n");
		this.writeLine("Cache-Control: no-cache\n");
		this.writeLine("Sec-WebSocket-Version: 13\n");
		this.writeLine("Sec-WebSocket-Key: " + key + "\n");
		this.writeLine("Sec-WebSocket-Extensions: x-webkit-deflate-frame\n");
		this.writeLine("Connection: Upgrade\n");
		this.writeLine("Upgrade: websocket\n");
		
		// The subprotocol header is sent only when one was passed to the constructor.
		if(this.protocol!=null) {
			this.writeLine("Sec-WebSocket-Protocol: " + this.protocol +"\n");
		}
		
		// The blank line ends the request headers.
		this.writeLine("\r\n");
		this.flush();
		
		if(socket.isConnected()) {
			int bytesRead = input.read(buf);
			
			try {
				if(bytesRead!=-1) {
					String data = new String(buf, 0, bytesRead);
					String[] lines = data.split("\n");
					for(String line : lines) {
						// Lines are upper-cased and matched by prefix, and each value is the token
						// after the first space, so "HTTP/1.1 101 Switching" gives code 101.
						line = line.toUpperCase();
						if(line.indexOf("HTTP/")==0) {
							code = Integer.parseInt(line.split(" ")[1]);
						} else if(line.indexOf("UPGRADE")==0) {
							upgrade = line.split(" ")[1];
						} else if(line.indexOf("SEC-WEBSOCKET-ACCEPT")==0) {
							idHash = line.split(" ")[1];
						}
					}
					// A read of -1 or a parse error falls through to false.
					return (code==101 && upgrade!=null && idHash!=null); 
				}
			} catch(Exception e) {
				Logger.e(e);
			}
		}
		return false;
	}
	
	private void flush() throws IOException {
		if(this.output!=null) {
			this.output.flush();
		}
	}

	private void writeLine(final String line) throws IOException {
		this.writeBytes(line.getBytes());
	}

	/**
	 * Clears connected first so the reader loop stops, closes the socket so a blocked read ends
	 * with an exception, then waits for the reader to finish. connect also calls this before each
	 * attempt.
	 */
	public final void close() {
		try {
			this.connected = false;
			if(this.socket!=null) this.socket.close();
			if(this.reader!=null) {
				this.reader.join();
				this.reader = null;
			}
		} catch(Exception e) {
			Logger.e(e);
		}
	}
	
	public final void setPongListener(final PongListener listener) {
		this.pongListener = listener;
	}
	
	public final void setTextListener(final TextListener listener) {
		this.textListener = listener;
	}
	
	public final void sendText(final String text) throws IOException {
		// Text is encoded with the platform default charset and sent with opcode 1.
		this.sendFrame(1, text.getBytes());
	}
	
	/**
	 * Holds a parsed incoming frame's FIN flag, opcode and unmasked payload.
	 */
	public final class Frame {
		boolean fin = false;
		byte opcode = 0;
		byte[] payload;
	}
	
	private final class ReaderThread extends Thread {
		
		private Socket socket = null;
		private InputStream input = null;
		private Frame lastFrame = null;
		
		public ReaderThread(final Socket socket) {
			this.socket = socket;
		}
		
		@Override
		public final void run() {
			// Each read is parsed from offset 0 of this buffer as one frame header plus payload.
			byte[] buf = new byte[4096];
			try {
				this.input = this.socket.getInputStream();
				while(socket.isConnected() && connected) {
					if(this.input.read(buf)==-1) {
						connected = false; break;
					}
					
					// cast bytes to buffer and detect fin + opcode
					ByteBuffer data = ByteBuffer.wrap(buf);
					this.lastFrame = new Frame();
					byte finOpt = data.get();
					this.lastFrame.fin = ((finOpt & 128)!=0);
					// The high bit is FIN and the low 4 bits are the opcode, so 0x81 is a final
					// text frame.
					this.lastFrame.opcode = (byte)(finOpt & 15);
					
					// payload length
					int payloadLength = 0;
					boolean masked = false;
					byte[] maskKey = null;
					
					byte lengthByte = data.get();
					masked = ((lengthByte & 128)!=0);
					// Values 0 to 125 are the length itself, while 126 and 127 mean a 2- or 8-byte
					// length follows.
					payloadLength = (byte)(lengthByte & 127);
					int payloadOff = 0;
					if(payloadLength==127) {
						payloadOff = 8;
					} else if(payloadLength==126) {
						payloadOff = 2;
					}
					
					// extended length: big-endian bytes after the second header byte
					if(payloadOff > 0) {
						payloadLength = 0;
					}
					// Example: marker 126 followed by 0x01 0x2C gives (1<<8)|44 = 300.
					while(payloadOff-- > 0) {
						payloadLength = (payloadLength << 8) | (data.get() & 0xFF);
					}
					
					if(masked) {
						maskKey = new byte[4];
						data.get(maskKey, 0, 4);
					}
					
					// A length that is negative or larger than the buffer's remainder throws into
					// the catch below, which ends the reader thread.
					if(payloadLength < 0 || payloadLength > data.remaining()) {
						throw new IOException("Invalid frame payload length: " + payloadLength);
					}
					
					this.lastFrame.payload = new byte[payloadLength];
					data.get(this.lastFrame.payload, 0, payloadLength);
					// A masked incoming payload is undone with the same i % 4 XOR that sendFrame
					// uses.
					if(masked) {
						for(int i=0; i<this.lastFrame.payload.length; ++i) {
							this.lastFrame.payload[i] ^= maskKey[i % 4];
						}
					}
					
					switch(this.lastFrame.opcode) {
						case 1: // text
							// Listeners run on this reader thread, so a slow listener delays
							// reading the next frame.
							if(textListener!=null) textListener.onText(new String(this.lastFrame.payload));
							break;
						case 8: // close
							// Ends the loop after this frame, and the socket is closed below.
							connected = false;
							break;
						case 9: // ping
							// Answers from this thread through sendFrame, with the payload
							// unchanged.
							sendFrame(9, this.lastFrame.payload);
							break;
						case 10: // pong
							if(pongListener!=null) pongListener.onPong(new String(this.lastFrame.payload)); break;
						case 0: // continuation
						case 2: // binary
						// Continuation and binary frames are read and then ignored.
						default:
							break;
					}
				}
				
				// Reached when the loop ends through close, a close frame or end of stream.
				if(this.socket!=null) {
					this.socket.close();
				}
			} catch(Exception e) {
				Logger.e(e);
			}
		}
	}
}
