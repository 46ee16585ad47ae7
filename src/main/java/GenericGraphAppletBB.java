import edu.hws.jcm.awt.JCMPanel;
import edu.hws.jcm.data.NumUtils;
import edu.hws.jcm.draw.CoordinateRect;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * GenericGraphApplet, dessen mainPanel in einem eigenen Fenster (frame) liegt.
 * Die Koordinaten unter dem Mauszeiger stehen im Fenstertitel.
 */
public class GenericGraphAppletBB extends GenericGraphApplet implements MouseMotionListener {

   // Fenster mit dem mainPanel
   protected Frame frame;

   /**
    * Oeffnet das Fenster: Titel aus FrameTitle, Groesse aus FrameSize,
    * darin das mit setUpMainPanel() aufgebaute mainPanel.
    */
   public void init() {
      frameTitle = getParameter("FrameTitle", getClass().getName());
      frame = new Frame(frameTitle);
      double[] size = getNumericParam("FrameSize");
      if (size != null && size.length >= 2)
         frame.setSize((int)Math.round(size[0]), (int)Math.round(size[1]));
      else
         frame.setSize(defaultFrameSize[0], defaultFrameSize[1]);
      frame.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            frame.dispose();
         }
      });
      mainPanel = new JCMPanel();
      setUpMainPanel();
      frame.add(mainPanel, BorderLayout.CENTER);
      frame.show();
   }

   /** Zeigt die Graphkoordinaten unter dem Mauszeiger im Fenstertitel. */
   public void mouseMoved(MouseEvent evt) {
      CoordinateRect coords = canvas.getCoordinateRect();
      frame.setTitle(frameTitle + "   x = " + NumUtils.realToString(coords.pixelToX(evt.getX()))
            + ", y = " + NumUtils.realToString(coords.pixelToY(evt.getY())));
   }

   public void mouseDragged(MouseEvent evt) {
      mouseMoved(evt);
   }
}
