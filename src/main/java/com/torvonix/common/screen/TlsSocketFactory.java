/*
 * Socket factory for the Apache HTTP client that makes TLS sockets from one SSLContext, created on
 * first use with the platform's default key and trust managers. connectSocket binds and connects a
 * socket, either one passed in or one from createSocket, and sets its read timeout. The layered
 * createSocket wraps an already connected socket in TLS.
 */
package com.torvonix.common.screen;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory {

    private SSLContext sslContext = null;

    /**
     * Rethrows any setup failure as an IOException carrying the original message, since the
     * factory methods declare only IOException.
     */
    private static SSLContext createSslContext() throws IOException {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            ctx.init(null, null, null);
            return ctx;
        } catch (Exception ex) {
            throw new IOException(ex.getMessage());
        }
    }

    private SSLContext getSslContext() throws IOException {
        if (sslContext == null) {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port,
                                InetAddress localAddress, int localPort, HttpParams params)
            throws IOException {

        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket passed in must be an SSLSocket, or this cast throws ClassCastException.
        SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

        // Binds only when a local address or a positive port is asked for; a negative port becomes
        // 0, letting the system choose one.
        if ((localAddress != null) || (localPort > 0)) {
            localPort = localPort < 0 ? 0 : localPort;
            InetSocketAddress localAddr = new InetSocketAddress(localAddress, localPort);
            sslsock.bind(localAddr);
        }

        // connTimeout bounds the connect and soTimeout then bounds each read; both come from the
        // client's HttpParams.
        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);

        return sslsock;
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public boolean isSecure(Socket socket) {
        return true;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        return getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    /**
     * Every instance equals every other, matching the class-based hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
    }

    @Override
    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }

}
