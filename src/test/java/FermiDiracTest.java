/*
 * Drives the FermiDirac applet the way a user would. Each test loads FermiDirac.html through
 * AppletViewer, optionally with extra param tags, and keeps the frame that is showing. It then
 * finds components by type and by label or name, and fires AWT events on the event-dispatch
 * thread. Curve values are read straight from the canvas's Graph1D functions and checked against
 * an independent hole-density formula. Each frame is disposed after its test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.hws.jcm.awt.ExpressionInput;
import edu.hws.jcm.awt.VariableInput;
import edu.hws.jcm.awt.VariableSlider;
import edu.hws.jcm.data.Function;
import edu.hws.jcm.data.NumUtils;
import edu.hws.jcm.draw.CoordinateRect;
import edu.hws.jcm.draw.DisplayCanvas;
import edu.hws.jcm.draw.Graph1D;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Startet FermiDirac ueber AppletViewer mit FermiDirac.html (oder einer Seite mit weiteren
 * Parametern) und bedient die Komponenten im Fenster wie ein Benutzer.
 */
public class FermiDiracTest {

   private Frame frame;

   @After
   public void close() {
      // start can fail before any frame shows, leaving frame null.
      if (frame != null)
         frame.dispose();
   }

   /** Startet die Seite, mit den Paaren name, value als zusaetzliche param-Tags. */
   private void start(String... params) throws Exception {
      // A relative path, resolved against the working directory.
      String page = "FermiDirac.html";
      if (params.length > 0) {
         String html = new String(Files.readAllBytes(new File(page).toPath()), "ISO-8859-1");
         String extra = "";
         // Arguments are read as name, value pairs; start("UseLoadButton", "no") adds <param
         // name="UseLoadButton" value="no">, and an odd count throws
         // ArrayIndexOutOfBoundsException.
         for (int i = 0; i < params.length; i += 2)
            extra += "<param name=\"" + params[i] + "\" value=\"" + params[i+1] + "\">\n";
         File file = File.createTempFile("page", ".html");
         file.deleteOnExit();
         // The extra tags go in front of the closing applet tag, so AppletViewer's param pattern
         // finds them alongside the page's own.
         Files.write(file.toPath(), html.replace("</applet>", extra + "</applet>").getBytes("ISO-8859-1"));
         page = file.getPath();
      }
      AppletViewer.main(new String[] {page});
      // Frames disposed by earlier tests stay in getFrames but are not showing, so only the new
      // frame is taken.
      for (Frame f : Frame.getFrames())
         if (f.isShowing())
            frame = f;
   }

   private Vector all(Class type) {
      Vector found = new Vector();
      collect(frame, type, found);
      return found;
   }

   private static void collect(Component c, Class type, Vector found) {
      // Depth-first search that includes c itself, so elementAt(0) elsewhere means the first match
      // in this order.
      if (type.isInstance(c))
         found.addElement(c);
      if (c instanceof Container)
         for (Component child : ((Container)c).getComponents())
            collect(child, type, found);
   }

   private Component named(Class type, String name) {
      // Buttons match on their trimmed label, other components on their trimmed name; the first
      // match in traversal order wins.
      for (Object c : all(type))
         if (name.equals(c instanceof Button ? ((Button)c).getLabel().trim() : ((Component)c).getName().trim()))
            return (Component)c;
      throw new AssertionError("no " + name);
   }

   private VariableSlider slider(String name) {
      return (VariableSlider)named(VariableSlider.class, name);
   }

   private DisplayCanvas canvas() {
      return (DisplayCanvas)all(DisplayCanvas.class).elementAt(0);
   }

   /** Die Funktionen der Graph1D auf dem Canvas, in ihrer Reihenfolge. */
   private Vector curves() {
      Vector v = new Vector();
      CoordinateRect coords = canvas().getCoordinateRect();
      // Only Graph1D drawables are counted, so curve(0, …) is the first graph, not necessarily
      // drawable 0; an entry may be null when its formula was left blank.
      for (int i = 0; i < coords.getDrawableCount(); i++)
         if (coords.getDrawable(i) instanceof Graph1D)
            v.addElement(((Graph1D)coords.getDrawable(i)).getFunction());
      return v;
   }

   /** Die Texte aller Label im Fenster. */
   private Vector labels() {
      Vector v = new Vector();
      for (Object l : all(Label.class))
         v.addElement(((Label)l).getText().trim());
      return v;
   }

   private double curve(int index, double wfnorm) {
      return ((Function)curves().elementAt(index)).getVal(new double[] {wfnorm});
   }

   private static void act(Runnable r) throws Exception {
      // invokeAndWait returns only after the handler has run, so assertions see the updated state.
      EventQueue.invokeAndWait(r);
   }

   private void press(String label) throws Exception {
      Button b = (Button)named(Button.class, label);
      act(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
   }

   private void choose(String item) throws Exception {
      Choice c = (Choice)all(Choice.class).elementAt(0);
      act(() -> {
         // A programmatic select fires no ItemEvent, so the event is dispatched by hand to reach
         // the applet's listener.
         c.select(item);
         c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
      });
   }

   private void slide(String name, int position) throws Exception {
      VariableSlider s = slider(name);
      act(() -> {
         // As with the Choice, setValue alone notifies no listener, hence the explicit
         // AdjustmentEvent.
         s.setValue(position);
         s.dispatchEvent(new AdjustmentEvent(s, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
               AdjustmentEvent.TRACK, position));
      });
   }

   private void type(String name, String text) throws Exception {
      Component field = named(VariableInput.class, name);
      // Setting the text fires no event; the tests press a button afterwards so the applet reads
      // the new value.
      act(() -> ((TextField)field).setText(text));
   }

   /** log10 p0 bei W0 = 0 fuer die effektive Loechermasse mass und die Temperatur t. */
   private static double p0(double mass, double t, double wfnorm) {
      // NV = 2(2π·m0·m*·k·T/h²)^1.5 in m^-3, divided by 1E6 to give cm^-3.
      double nv = 2 * Math.pow(2 * Math.PI * 9.1E-31 * mass * 1.38E-23 * t / (6.626E-34 * 6.626E-34), 1.5) / 1E6;
      // With wfnorm = 0 the denominator is 2, so the result is log10(NV/2), which is what the Draw
      // check later expects for NV = 1E19.
      return Math.log10(nv / (1 + Math.exp(wfnorm)));
   }

   private void assertSliders(double logND, double logNA, double w0, double t) {
      assertEquals(logND, slider("logND").getVal(), 1E-9);
      assertEquals(logNA, slider("logNA").getVal(), 1E-9);
      assertEquals(w0, slider("W0").getVal(), 1E-9);
      assertEquals(t, slider("T").getVal(), 1E-9);
   }

   private double field(String name) {
      // An empty or non-numeric field makes parseDouble throw NumberFormatException.
      return Double.parseDouble(((VariableInput)named(VariableInput.class, name)).getText());
   }

   @Test
   public void startShowsSixLabelledCurvesForSilicon() throws Exception {
      start();
      assertTrue(frame.getTitle().startsWith("Fermi-Dirac-Statistik"));
      assertEquals(900, frame.getWidth());
      assertEquals(6, curves().size());
      assertTrue(labels().containsAll(Arrays.asList("p0(WFnorm)", "n0(WFnorm)", "ND+(WFnorm)",
            "NA-(WFnorm)", "p0+(ND+)(WFnorm)", "n0+(NA-)(WFnorm)")));
      assertSliders(17, 14, 0, 300);
      // Curve 0 is p0 for silicon's hole mass 0.811 at 300 K, evaluated at WFnorm = 2.
      assertEquals(p0(0.811, 300, 2), curve(0, 2), 1E-9);
      // Liegt WF auf WD bzw. WA, ist mit dem Entartungsfaktor 2 ein Drittel ionisiert.
      double kT = 1.38E-23 * 300 / 1.602E-19;
      // kT is about 0.0258 eV at 300 K, and energy over kT gives WFnorm. So 1.056/kT places WF on
      // WD and 0.036/kT on WA, and 17 - log10(3) equals log10(ND/3).
      assertEquals(17 - Math.log10(3), curve(2, (1.08 - 0.024) / kT), 1E-9);
      assertEquals(14 - Math.log10(3), curve(3, 0.036 / kT), 1E-9);
   }

   @Test
   public void loadTakesTheElementsConstantsAndKeepsTheSliders() throws Exception {
      start();
      slide("logND", 200);
      // The value is read back, not computed, because the position-to-value mapping belongs to the
      // slider.
      double logND = slider("logND").getVal();
      choose("Germanium (Ge)");
      assertEquals(p0(0.811, 300, 0), curve(0, 0), 1E-9);   // erst Load laedt
      press("Load");
      assertEquals(p0(0.37, 300, 0), curve(0, 0), 1E-9);
      // Load replaced the material constants but left logND where the slide put it.
      assertSliders(logND, 14, 0, 300);
   }

   @Test
   public void userDefinedStartsFromTheLastElementAndDrawsTheEnteredValues() throws Exception {
      start();
      choose("Germanium (Ge)");
      press("Load");
      choose("user-defined");
      press("Load");
      // The user-defined fields start from the Germanium values last loaded, with WD given as Wg
      // minus 0.0112.
      assertEquals(0.68, field("Wg/1eV"), 1E-9);
      assertEquals(0.68 - 0.0112, field("WD/1eV"), 1E-9);
      assertEquals(0.0196, field("WA/1eV"), 1E-9);
      assertEquals(5.64E18, field("NV*1cm^3"), 1);
      // Nothing is drawn until Draw is pressed.
      assertEquals(0, curves().size());

      type("NV*1cm^3", "1E19");
      press("Draw");
      // NV = 1E19 at WFnorm 0 gives log10(5E18).
      assertEquals(Math.log10(1E19 / 2), curve(0, 0), 1E-9);
      assertEquals(0.68, field("Wg/1eV"), 1E-9);

      type("WA/1eV", "");
      // With WA empty, Draw shows a message in the TextArea instead of curves.
      press("Draw");
      TextArea error = (TextArea)all(TextArea.class).elementAt(0);
      assertTrue(error.getText().startsWith("An error occurred"));
   }

   @Test
   public void movingTheTemperatureSliderChangesTheCurves() throws Exception {
      start();
      slide("T", 500);
      double t = slider("T").getVal();
      // A delta of 1 only requires T to have moved clearly away from 300.
      assertNotEquals(300, t, 1);
      assertEquals(p0(0.811, t, 1), curve(0, 1), 1E-9);
   }

   @Test
   public void resetParameterRestoresTheSlidersAndKeepsTheElement() throws Exception {
      start();
      choose("Germanium (Ge)");
      press("Load");
      slide("T", 700);
      slide("logNA", 900);
      press("Reset Parameter");
      assertSliders(17, 14, 0, 300);
      assertEquals(p0(0.37, 300, 0), curve(0, 0), 1E-9);
   }

   @Test
   public void newFunctionsTakesTheEditedFormulas() throws Exception {
      start();
      Vector fields = all(ExpressionInput.class);
      act(() -> {
         ((ExpressionInput)fields.elementAt(0)).setText("WFnorm/2");
         ((ExpressionInput)fields.elementAt(1)).setText("  ");
      });
      press("New Functions");
      assertEquals(2, curve(0, 4), 1E-12);
      // A blank formula leaves its Graph1D in place with a null function, so the count stays at
      // six.
      assertNull(curves().elementAt(1));
      assertEquals(6, curves().size());
   }

   @Test
   public void setLimitsChangesTheCanvasLimits() throws Exception {
      start();
      type("xmin", "-5");
      type("xmax", "10");
      type("ymin", "0");
      type("ymax", "25");
      press("Set Limits");
      double[] limits = canvas().getCoordinateRect().getLimits();
      // The comparison uses the text of the four limits in the order xmin, xmax, ymin, ymax.
      assertEquals("[-5.0, 10.0, 0.0, 25.0]", Arrays.toString(limits));
   }

   @Test
   public void pointerOverTheCanvasShowsItsCoordinatesInTheTitle() throws Exception {
      start();
      DisplayCanvas canvas = canvas();
      CoordinateRect coords = canvas.getCoordinateRect();
      // Polls for up to 5 s (50 × 100 ms) until the canvas has a width, because pixelToX and
      // pixelToY depend on the laid-out size.
      for (int i = 0; i < 50 && coords.getWidth() <= 0; i++)
         Thread.sleep(100);
      act(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED,
            System.currentTimeMillis(), 0, 120, 40, 0, false)));
      // The expected title repeats the formatting used in mouseMoved: the frame title, then x and
      // y through NumUtils.realToString.
      assertEquals("Fermi-Dirac-Statistik   x = " + NumUtils.realToString(coords.pixelToX(120))
            + ", y = " + NumUtils.realToString(coords.pixelToY(40)), frame.getTitle());
   }

   @Test
   public void withoutFunctionInputColourLabelsAndCurvesFollowTheSliders() throws Exception {
      start("UseFunctionInput", "no");
      // With UseFunctionInput set to no there are no formula fields, and the labels drop the
      // (WFnorm) suffix.
      assertEquals(0, all(ExpressionInput.class).size());
      assertTrue(labels().containsAll(Arrays.asList("p0", "n0", "ND+", "NA-", "p0+(ND+)", "n0+(NA-)")));
      slide("T", 100);
      assertEquals(p0(0.811, slider("T").getVal(), 0), curve(0, 0), 1E-9);
   }

   @Test
   public void withoutLoadButtonTheMenuLoadsTheElement() throws Exception {
      start("UseLoadButton", "no");
      // With UseLoadButton set to no, no button is labelled Load, and choosing Germanium alone
      // switches the constants.
      for (Object b : all(Button.class))
         assertNotEquals("Load", ((Button)b).getLabel().trim());
      choose("Germanium (Ge)");
      assertEquals(p0(0.37, 300, 0), curve(0, 0), 1E-9);
   }
}
