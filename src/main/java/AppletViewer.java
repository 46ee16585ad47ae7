/*
 * Stands in for a browser. It reads the HTML file named by the first argument as ISO-8859-1 text
 * and takes the class from the first applet tag's code attribute. It also collects every param
 * name/value pair. It then creates that class as an Applet, sets itself as its stub and calls
 * init() and then start(). The document base is the file and the code base is its directory.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Steht fuer den Browser oder den appletviewer: liest das applet-Tag einer HTML-Seite,
 * erzeugt die Klasse aus code, gibt ihr die param-Werte und ruft init() und start() auf.
 * Aufruf: java AppletViewer FermiDirac.html
 */
public class AppletViewer implements AppletStub {

   private Hashtable params = new Hashtable();   // param-Namen (klein) und Werte
   private URL page, codeBase;

   public static void main(String[] args) throws Exception {
      AppletViewer stub = new AppletViewer();
      File file = new File(args[0]);
      stub.page = file.toURI().toURL();
      stub.codeBase = file.getAbsoluteFile().getParentFile().toURI().toURL();
      String html = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");

      Matcher m = Pattern.compile("<applet[^>]*\\scode\\s*=\\s*\"?([\\w.$]+)",
            Pattern.CASE_INSENSITIVE).matcher(html);
      if (!m.find())
         throw new IllegalArgumentException("no applet tag in " + args[0]);
      String code = m.group(1);
      // A code value such as FermiDirac.class loses its six-character suffix, giving FermiDirac
      // for Class.forName.
      if (code.endsWith(".class"))
         code = code.substring(0, code.length() - 6);

      // Only params whose name comes before value, both in double quotes, are picked up; for a
      // repeated name the last one wins.
      m = Pattern.compile("<param\\s+name\\s*=\\s*\"([^\"]*)\"\\s+value\\s*=\\s*\"([^\"]*)\"",
            Pattern.CASE_INSENSITIVE).matcher(html);
      while (m.find())
         stub.params.put(m.group(1).toLowerCase(), m.group(2));

      Applet applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
      applet.setStub(stub);
      applet.init();
      applet.start();
   }

   public String getParameter(String name) {
      // Names are lowercased both here and when stored, so lookup ignores case; an unknown name
      // gives null.
      return (String)params.get(name.toLowerCase());
   }

   public boolean isActive() {
      return true;
   }

   public URL getDocumentBase() {
      return page;
   }

   public URL getCodeBase() {
      return codeBase;
   }

   public AppletContext getAppletContext() {
      return null;
   }

   public void appletResize(int width, int height) {
   }
}
