// Stand-in for the SMS gateway the Russian sender talks to (the real one can't be reached from
// here): a small server on this machine's loopback address. Each request is one line, the full
// number, the text and the captcha answer, URL-encoded and separated by tabs; each answer is one
// line, "OK " and a reference, or "ERR " and the reason. It checks the number (+7 and ten digits),
// the text (not empty) and the captcha answer (given), and records every message it accepts.
// Run alone: java -cp <classes> stub.gateway.SmsGateway [port]
package stub.gateway;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SmsGateway implements Closeable {

    public static final int DEFAULT_PORT = 47725;

    /**
     * One accepted message.
     */
    public static final class Message {
        public final String number;
        public final String text;
        public final String captcha;

        Message(String number, String text, String captcha) {
            this.number = number;
            this.text = text;
            this.captcha = captcha;
        }
    }

    private final ServerSocket serverSocket;
    private final List<Message> accepted = new ArrayList<Message>();
    private final List<Socket> clients = new ArrayList<Socket>();

    public SmsGateway(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptClients();
            }
        }, "sms-gateway");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new SmsGateway(port);
        System.out.println("SMS gateway stand-in listening on 127.0.0.1:" + port);
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized List<Message> getAccepted() {
        return new ArrayList<Message>(accepted);
    }

    /**
     * Stops listening and drops every connection.
     */
    @Override
    public synchronized void close() throws IOException {
        serverSocket.close();
        for (Socket client : clients) {
            client.close();
        }
        clients.clear();
    }

    private void acceptClients() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                synchronized (this) {
                    clients.add(client);
                }
                Thread handler = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "sms-gateway-client");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                // closed: the loop ends
            }
        }
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String request;
            while ((request = readLine(in)) != null) {
                out.write((answer(request) + "\n").getBytes("UTF-8"));
                out.flush();
            }
        } catch (IOException e) {
            // the connection is gone
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private synchronized String answer(String request) throws IOException {
        String[] fields = request.split("\t", -1);
        if (fields.length != 3) {
            return "ERR malformed request";
        }
        String number = URLDecoder.decode(fields[0], "UTF-8");
        String text = URLDecoder.decode(fields[1], "UTF-8");
        String captcha = URLDecoder.decode(fields[2], "UTF-8");
        if (!number.matches("\\+7\\d{10}")) {
            return "ERR wrong number " + number + ": +7 and ten digits are needed";
        }
        if (text.trim().length() == 0) {
            return "ERR empty text";
        }
        if (captcha.length() == 0) {
            return "ERR no captcha answer";
        }
        accepted.add(new Message(number, text, captcha));
        return "OK accepted as message " + accepted.size();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                return null;
            }
            line.write(b);
        }
        return line.toString("UTF-8");
    }
}
