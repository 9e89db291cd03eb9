// Stand-in for the app's web service (not part of the app): the SOAP endpoint over HTTP and the data files over
// HTTP and HTTPS, on 127.0.0.1, dispatching each operation to Accounts or Content.
package service;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class WebService {

	private static final String PASSWORD = "stand-in";
	/** The key pair and trust store, made once per JVM so that every server matches the trust store in use. */
	private static Path keys;

	public final Accounts accounts;
	public final Content content;
	private final Path data;
	private final HttpServer http;
	private final HttpsServer https;
	private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	});

	/** Port 0 takes a free port. */
	public static WebService start(int port) throws Exception {
		return new WebService(port);
	}

	private WebService(int port) throws Exception {
		data = Paths.get(System.getProperty("service.data", "stubs/service/data"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		http.createContext("/service.asmx", this::soap);
		http.createContext("/files/", this::file);
		https.createContext("/files/", this::file);
		http.setExecutor(executor);
		https.setExecutor(executor);
		accounts = new Accounts(data);
		content = new Content(accounts, data, httpBase(), httpsBase());
		http.start();
		https.start();
	}

	public String address() {
		return httpBase() + "/service.asmx";
	}

	public String httpBase() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public String httpsBase() {
		return "https://127.0.0.1:" + https.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		executor.shutdownNow();
	}

	/** The text of the operation's argument of that name, or null when it was not sent. */
	static String arg(Element op, String name) {
		for (org.w3c.dom.Node child = op.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element && name.equals(child.getLocalName()))
				return child.getTextContent();
		return null;
	}

	private static Element firstChild(Element parent, String localName) {
		for (org.w3c.dom.Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element && (localName == null || localName.equals(child.getLocalName())))
				return (Element) child;
		return null;
	}

	private void soap(HttpExchange exchange) throws IOException {
		String body;
		int status = 200;
		try (InputStream in = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element request = firstChild(firstChild(factory.newDocumentBuilder().parse(in).getDocumentElement(), "Body"), null);
			String op = request.getLocalName();
			Object result = accounts.handle(op, request);
			if (result == null)
				result = content.handle(op, request);
			if (result == null)
				throw new IllegalArgumentException("Unknown operation " + op);
			StringBuilder xml = new StringBuilder("<" + op + "Response" + (request.getNamespaceURI() == null ? "" : " xmlns=\"" + request.getNamespaceURI() + "\"") + "><" + op + "Result>");
			if (result instanceof Node)
				((Node) result).writeChildren(xml);
			else
				xml.append(Node.escape(String.valueOf(result)));
			body = xml.append("</" + op + "Result></" + op + "Response>").toString();
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + Node.escape(e.getMessage() == null ? e.toString() : e.getMessage()) + "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** GET /files/NAME: data/files/NAME. */
	private void file(HttpExchange exchange) throws IOException {
		Path file = data.resolve("files").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
		if (!Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = Files.readAllBytes(file);
		String type = Files.probeContentType(file);
		exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** The HTTPS key, made with keytool; the JVM is set to trust its certificate. */
	private static synchronized SSLContext sslContext() throws Exception {
		if (keys == null) {
			Path dir = Files.createTempDirectory("service-keys");
			keytool(dir, "-genkeypair", "-alias", "service", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
					"-keystore", "keys.p12", "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
			keytool(dir, "-exportcert", "-alias", "service", "-keystore", "keys.p12", "-storepass", PASSWORD, "-file", "service.cer");
			keytool(dir, "-importcert", "-noprompt", "-alias", "service", "-file", "service.cer",
					"-keystore", "trust.p12", "-storetype", "PKCS12", "-storepass", PASSWORD);
			keys = dir;
		}
		System.setProperty("javax.net.ssl.trustStore", keys.resolve("trust.p12").toString());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keys.resolve("keys.p12"))) {
			store.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(store, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private static void keytool(Path dir, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		if (process.waitFor() != 0)
			throw new IOException("keytool failed: " + output);
	}
}
