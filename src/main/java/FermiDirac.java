import edu.hws.jcm.awt.DisplayLabel;
import edu.hws.jcm.awt.ExpressionInput;
import edu.hws.jcm.awt.JCMPanel;
import edu.hws.jcm.awt.VariableInput;
import edu.hws.jcm.awt.VariableSlider;
import edu.hws.jcm.data.Constant;
import edu.hws.jcm.data.Function;
import edu.hws.jcm.data.Parser;
import edu.hws.jcm.data.SimpleFunction;
import edu.hws.jcm.data.Value;
import edu.hws.jcm.data.Variable;
import edu.hws.jcm.draw.Axes;
import edu.hws.jcm.draw.DisplayCanvas;
import edu.hws.jcm.draw.Graph1D;
import edu.hws.jcm.draw.LimitControlPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class FermiDirac extends GenericGraphAppletBB  {
   
   // Elementauswahlbox mit Buttons
   private Choice elemMenu = null;
   private Panel elemMenuPanel = null;
   private Button loadElemButton = null;  

   // user-spezifische Eingabefelder fuer Konstanten
   private VariableInput userWD, userWA, userNc, userNv, userWg;
   private Panel userDefPanel = null;
   private Button userDefButton = null;
   private Button resetParamButton = null;

   // konstante Werte 
   private String str_k = "1.38E-23";    // Boltzmann-Konstante in J/K
   private String str_e = "1.602E-19";   // Elementarladung in C
   private String str_h = "6.626E-34";   // plancksches Wirkungsquantum in J*s
   private String str_me = "9.1E-31";    // Masse des Elektrons in kg
   private double actW0 = 0.0;
   private VariableSlider W0Slider = null;

   // Standardwerte von Si (default-Fall)
   private double med_stern = 1.08;   // effektive Masse fuer die Elektronenzustandsdichte NC in m_el
   private double mhd_stern = 0.811;  // effektive Masse fuer die Loecherzustandsdichte NV in m_el
   private double wg = 1.08;          // default Bandluecke (= Wg => WD=Wg-0,024 / WA=0,036) bezogen auf W0=0
   private double wdconst = 0.024;    // in eV; zur Berechnung der Donatorterme
   private double waconst = 0.036;    // in eV; zur Berechnung der Akzeptorterme
   private double nv = 1.83E19;       // Zustandsdichte im Valenzband in cm-3 bei 300K
   private double nc = 2.81E19;       // Zustandsdichte im Leitungsband in cm-3 bei 300K 

   // Auswahlbox: String des selektierten Elementes
   // default-Fall entspricht standardwerte von Si
   private String selectedElem="Silizium (Si)";

   // Parameter (W0, T, ND, NA) mit Min,Max und Wert (Schieberegler)
   private Vector params;
   // aktuelle Schiebereglerwerte beim Neuaufbau beibehalten
   private boolean paramKeep = false; 
   // benutzerdefinierte Konstanten statt Si, Ge oder GaAs
   private boolean userDef = false; 
   // Drawbuttonabfrage
   private boolean drawButtonPushed = false; 

   private Vector sliders;
   private ExprIn[] inputs;     
   private Graph1D[] graphs;    
   private int functionCt;   

   private Color[] graphColors = {
         new Color(80, 0, 80),  new Color(10, 100, 10), Color.orange,
         Color.black, Color.red, new Color(0, 200, 200), Color.blue, Color.pink };

   private Vector funcNames = new Vector();  // Namen der dargestellten Funktionen


   /**
    * Eine kleine Klasse, die nur ein 25x10-Pixel-Rechteck einer angegebenen Farbe enthaelt.
    */
      
   private static class ColorPatch extends Canvas {
      ColorPatch(Color c) {
         setBackground(c);
      }
      public Dimension getPreferredSize() {
         return new Dimension(25,10);
      }
      public void paint(Graphics g) {
         g.drawRect(0,0,getSize().width-1,getSize().height-1);
      }
   }

   /**
    * Diese Klasse ist ein ExpressionInput fuer die Eingabe einer Ladungstraegerdichte-
    * funktion mit zugehoerigem Graphen, der die Eingabe graphisch darstellt.
    */

   private static class ExprIn extends ExpressionInput {
      Graph1D graph;   
      Function func;   
      ExprIn(String exp, Parser p, Graph1D graph,Variable x) {   
         super(exp,p);
         this.graph = graph;
         func = getFunction(x); 
         if (exp.trim().length() > 0)  
            this.graph.setFunction(func);
      } 
      public void checkInput() {
         boolean changed;
         if (previousContents == null || ! previousContents.equals(getText()))
            changed = true;
         else
            changed = false;
         if (changed == false)
            return;
         else if (getText().trim().length() == 0) {
            if (graph != null)
               graph.setFunction(null);
         }
         else {                  
            super.checkInput();
            if (graph != null)
               graph.setFunction(func); 
         }
      }
   }

   /**
    * Legt die Schiebereglerparameter als String im Vector params ab.
    * Bei paramKeep werden die aktuellen Werte der Schieberegler uebernommen.
    */

   private void setParamValues() {
      // Each entry has the form "name min max value"; addParameter splits it and builds one
      // slider, in this order: logND, logNA, W0, T.
      params = new Vector();
   
      // Defaultwerte
      
      String s_ND = "17";       // logarithmische Donatorkonzentration
      String s_N_Dmin = "10";
      String s_N_Dmax = "20";
      String s_NA = "14";       // logarithmische Akzeptorkonzentration
      String s_N_Amin = "10";
      String s_N_Amax = "20";
      String s_W0 = "0.0";      // Fermi-Energie
      String s_W0min = "-2.0";
      String s_W0max = "2.0";
      String s_T = "300";       // Temeratur in K
      String s_Tmin = "1";
      String s_Tmax = "1000";
      String par;
   
      // On a rebuild the current slider positions replace only the start values; the min and max
      // bounds always come from the defaults above.
      if (paramKeep) {
         for(int i=0;i<sliders.size();i++) {   
            VariableSlider s = (VariableSlider)sliders.elementAt(i);  
            String var_param = s.getVariable().getName();              
            String itemvalue = new Double(s.getVal()).toString();   
         
            if (var_param.equalsIgnoreCase("W0")) 
               s_W0 = itemvalue;    
            else if (var_param.equalsIgnoreCase("logND"))
               s_ND = itemvalue;   
            else if (var_param.equalsIgnoreCase("logNA"))
               s_NA = itemvalue;    
            else if (var_param.equalsIgnoreCase("T"))
               s_T = itemvalue;  
         }        
      }
   
      par = "logND " + s_N_Dmin + " " + s_N_Dmax + " " + s_ND;
      params.addElement(par);
      par = "logNA " + s_N_Amin + " " + s_N_Amax + " " + s_NA;
      params.addElement(par);
      par = "W0 " + s_W0min + " " + s_W0max + " " + s_W0;
      params.addElement(par);
      par = "T " + s_Tmin + " " + s_Tmax + " " + s_T;
      params.addElement(par);
   }   
   
   /**
    * Erzeugt die Schieberegler fuer die Parameter und ersetzt die Variable x durch WFnorm.
    */
   
   protected void setUpParser() {   
      // The sliders must exist before the formulas are parsed, since the formulas refer to logND,
      // logNA, W0 and T.
      setParamValues();
      sliders = new Vector();
      for (int i = 0; i < params.size(); i++)
         addParameter( (String)(params.elementAt(i)) );
      super.setUpParser();
      // All curves are plotted over WFnorm, so x is taken out and WFnorm becomes the horizontal
      // variable.
      parser.remove(xVar.toString());   // kein x
      xVar = new Variable("WFnorm");
      parser.add(xVar);
   }
   
   /**
    * Liest die Variablennamen, Wertebereiche und deren Defaultwerte aus und stellt
    * bestimmte Eigenschaften der Objekt von class VariableSlider fuer diese ein.
    * Hilfsfunktion von setUpParser.
    * @param spec Parameter 
    */
   
   private void addParameter(String spec) {
      // Missing tokens keep these values, so "W0 -2" gives min -2, max 5 and start value 0.
      double min = -5, max = 5, defaultVal = 0;
      // Standardwerte, falls spec keine gueltigen Werte enthaelt.
      String varname;
      spec = spec.trim();
      int i;
      // A semicolon takes precedence over a space as the separator between the name and the
      // numbers.
      i = spec.indexOf(';');
      if (i < 0)
         i = spec.indexOf(' ');  
      if (i < 0) {
         varname = spec;
      }
      else {
         String vals = spec.substring(i+1);  
         varname = spec.substring(0,i).trim();
         StringTokenizer st = new StringTokenizer(vals," ,\t");
         try {
            if (st.hasMoreElements()) {
               min = new Double( st.nextToken() ).doubleValue();
            }
            if (st.hasMoreElements()) {
               max = new Double( st.nextToken() ).doubleValue();
            }
            if (st.hasMoreElements()) {
               defaultVal = new Double( st.nextToken() ).doubleValue();
            }
         }
         catch (NumberFormatException e) {
            min = -5;
            max = 5;
            defaultVal = 0;
         }
      }
   
      VariableSlider slider = new VariableSlider(varname,new Constant(min), new Constant(max),parser);
      slider.setVal(defaultVal);
      sliders.addElement(slider);
      // getFunctions reads W0 through this field, so the params list must always contain a W0
      // entry.
      if (varname.equalsIgnoreCase("W0"))
         W0Slider = slider;
   }   
   
   /** Liest die Graphenfarben aus den Parametern GraphColor, GraphColor1, ... */
   
   private void getColors() {
      Vector v = new Vector();  
      Color c;   
      int index = 0; 
   
      // A plain GraphColor is read first; without it the numbering starts at GraphColor1. Reading
      // stops at the first missing number.
      c = getColorParam("GraphColor");
   
      if (c == null) {  
         index++;
         c = getColorParam("GraphColor" + index);
      }   
      while (c != null) {
         v.addElement(c);           
         index++;
         c = getColorParam("GraphColor" + index);
      }  
      // The built-in colours are kept when no colour parameter is found.
      if (v.size() > 0) {
         graphColors = new Color[v.size()];
         for (int i = 0; i < v.size(); i++)
            graphColors[i] = (Color)v.elementAt(i);
      }
   }
   
   /** 
    * Erzeugt die Funktionsgleichungen als Strings und schreibt diese in Vector v.
    * Vector v hat dann die Gleichungen fuer p0, n0, N_D+, N_A- sowie p0+N_D+
    * und n0+N_A-.
    */
    
    private Vector getFunctions() {
      Vector v = new Vector();
      String str_nv;
      String str_nc;
   
      //Rueckgabewerte abfragen
      actW0 = W0Slider.getVal();
      if (userDef) {
         // The field holds the absolute donor level WD, but the formula needs its distance below
         // Wg. For Si the field shows 1.056 (1.08 - 0.024), and this gives back wdconst = 1.08 -
         // 1.056 = 0.024.
         wg = (new Double(userWg.getText())).doubleValue();
         wdconst = -1*(new Double(userWD.getText())).doubleValue() + wg;
         // WA is taken as entered, since the acceptor term uses WA - W0 directly.
         waconst = (new Double(userWA.getText())).doubleValue();
         str_nv = userNv.getText();
         str_nc = userNc.getText();
      }
      else{ 
         // Standard Werte werden in setConstants-Funktion festgelegt
         String s_medStern = (new Double(med_stern)).toString();
         String s_mhdStern = (new Double(mhd_stern)).toString();
         // This is 2*(2*pi*m*k*T/h^2)^1.5 with m = me times the effective mass; it gives a value
         // per m^3, and dividing by 1E6 turns it into a value per cm^3.
         str_nv = "2*((2*pi*" + str_me + "*" + s_mhdStern + "*" + str_k
            +"*T)/(" + str_h + "**2))**1.5 / 1E6";
         str_nc ="2*((2*pi*" + str_me + "*" + s_medStern + "*" + str_k
            +"*T)/(" + str_h + "**2))**1.5 / 1E6";
      }  
     			                      
     	// Rueckgabewerte in (String) uebertragen 
		   String s_wd =(new Double(wdconst)).toString();
		   String s_wa =(new Double(waconst)).toString();
     	String s_wg = (new Double(wg)).toString(); 		  
  
      // gesuchte Formeln
      String wdterm = "("+ s_wg+ "-W0-("+s_wd+"))"; 	  // Donatorlagenterm
      String waterm = "(("+s_wa+")-W0)"; 	  // Akzeptortermen
      // Every exponent multiplies an energy in eV by e/(k*T) to get the same dimensionless scale
      // as WFnorm.
      String holeterm = "(" + str_nv + ")*1/(1+e**(WFnorm+W0*"+str_e+
         "/("+str_k+"*T)))";// Loecherterm
      String electronterm = "(" + str_nc + ")*1/(1+e**(("+
         s_wg+"-W0)*"+str_e+"/("+str_k+"*T)"+ "-WFnorm))"; // Elektronenterm
   
      String donorterm ="10**logND*(1/(1+e**(WFnorm-"+
         wdterm +"*"+ str_e + "/("+str_k+"*T)+ln(2))))";
   
      String    acceptorterm 
         = "10**logNA*(1/(1+e**(" + waterm + "*"+ str_e + "/("+str_k+"*T)+"
           + "ln(2)-WFnorm)))" ;
   
   		
      // Graphen Erstellen
      v.addElement("ln("+holeterm+")/ln(10)");                     // p0
      v.addElement("ln("+electronterm+")/ln(10)");                 // n0
      v.addElement("ln(" + donorterm  + ")/ln(10)");               // N_D+
      v.addElement("ln(" + acceptorterm + ")/ln(10)");             // N_A-
      // The last two curves are the positive charge p0+ND+ and the negative charge n0+NA-; where
      // they cross, the two sums are equal.
      v.addElement("ln((" + holeterm +")+(" + donorterm  + "))/ln(10)"); // p0+(N_D+)
      v.addElement("ln((" + electronterm  +")+(" + acceptorterm  + "))/ln(10)"); // n0+(N_A-)
   
      functionCt = 6;   
      return v;
   }
   
   /** 
    * Erzeugt zum Eintrag index im Vector v ein ExprIn-Objekt mit farbigem Graphen
    * und baut es in ein Panel mit Beschriftung und ggf. Farbfeld ein.
    * return Panel 
    */
   
   private Panel makeFunctionInput(Vector v, int index) {
      Graph1D g= new Graph1D();    // Initialisieren der Graphen (je 1D)
      // The modulo reuses colours when there are more functions than colours.
      g.setColor(graphColors[index % graphColors.length]);
   
      ExprIn in = new ExprIn((String)v.elementAt(index), parser, g, xVar);
      in.setOnUserAction(mainController);
   
      Panel p = new JCMPanel();
      p.add(in, BorderLayout.CENTER);     
   
      String label;
      if (index == 0) 
         label = getParameter("FunctionName", (String)funcNames.elementAt(index)); 
      else 
         label = getParameter("FunctionName" + index, (String)funcNames.elementAt(index));
      label = " " + label + "(" + xVar.getName() + ") ";
      p.add(new Label(label), BorderLayout.WEST);       
   
      // The colour patch is shown only when colours or curves could be confused, that is with more
      // than one of each.
      if (graphColors.length > 1 && v.size() > 1)
         p.add(new ColorPatch(graphColors[index % graphColors.length]), BorderLayout.EAST);
      inputs[index] = in;
      return p;
   }

   /** 
    * Die Funktion wird von setUpBottomPanel() aufgerufen. Diese Methode erzeugt ein Panel
    * mit dem Elementauswagemenu [elemMenuPanel] und ggf. in dem gleichen Panel
    * hinter der Elementauswahl einen Button zum Bestaetigen fuer diese Auswahl [loadElemButton]
    */

   protected void createElemMenu() {
      Vector items = new Vector();
      loadElemButton = null;
   
      items.addElement("Galliumarsenid (GaAs)");
      items.addElement("Germanium (Ge)");
      items.addElement("Silizium (Si)");
      items.addElement("user-defined");   
   
      elemMenuPanel = new JCMPanel();
   
      if ("yes".equalsIgnoreCase(getParameter("UseLoadButton", "yes"))) 
      {
         loadElemButton = new Button("   Load   ");
         loadElemButton.setBackground(Color.lightGray);
         loadElemButton.addActionListener(this);
      }
   
      elemMenu = new Choice();
      int lastElemNum=-1;
   
      // The selected element is added first so the Choice shows it after a rebuild; the others
      // follow in list order. If no item matches, lastElemNum stays -1 and every item is added
      // once.
      for (int i = 0; i < items.size(); i++) 
      {
         String item = (String)(items.elementAt(i));
      
         if (item.equalsIgnoreCase(selectedElem))
         {
            elemMenu.add(item);
            lastElemNum=i; // setze Zaehler der zuletzt eingesetzten Elementposition
         }
      }  
   
      for (int i = 0; i < items.size(); i++)
         if(i!=lastElemNum)
            elemMenu.add((String)(items.elementAt(i)));
   
      // With a Load button the choice only takes effect on that button; without one, item changes
      // go to the listener.
      if (loadElemButton == null)      
         elemMenu.addItemListener(this);
   
      elemMenu.setBackground(Color.lightGray);
      elemMenuPanel.add(elemMenu,BorderLayout.WEST);      
   
      if (loadElemButton != null)
         elemMenuPanel.add(loadElemButton,BorderLayout.CENTER);
   
      elemMenuPanel.setBackground(Color.white);
   
      //User Panel (UP)
      if (userDef)
      {
         // User-Eingabespeicher vorbreiten
         userDefPanel = new Panel(new GridLayout(11,1,3,3));
         userDefPanel.setBackground(Color.lightGray);
         //Drawbutton vorbereiten         
         userDefButton = new Button("    Draw    ");
         userDefButton.setBackground(Color.lightGray);
         userDefButton.addActionListener(this);
         // Schriftzuege vorbereiten
         Panel UPlabel = new JCMPanel(1,1); 
         Panel UPlabel2 = new JCMPanel(1,1);
         Panel UPlabel3 = new JCMPanel(1,1);
         // Schriftzuege fuellen
         Label lblnew;
         lblnew=new Label("Die folgenden Werte");
         UPlabel.add(lblnew);
         lblnew=new Label("beziehen sich auf");
         UPlabel2.add(lblnew);
   		   lblnew=new Label("W0=0 und T=300K:");
    	   UPlabel3.add(lblnew);
		   // Eingabesbereiche vorbereiten
        
         if (userDef && !drawButtonPushed)
         {         
            userWD = new VariableInput("     WD/1eV",new Double(wg-wdconst).toString(),parser);

            userWA = new VariableInput("     WA/1eV",new Double(waconst).toString(),parser);
   		      userNv = new VariableInput("NV*1cm^3",new Double(nv).toString(),parser);
  	   	   userNc = new VariableInput("NC*1cm^3",new Double(nc).toString(),parser);
	         userWg = new VariableInput("     Wg/1eV",new Double(wg).toString(),parser);
		   
	      	userWD.setOnTextChange(mainController);
      		userWA.setOnTextChange(mainController);
         	userNv.setOnTextChange(mainController);
            userNc.setOnTextChange(mainController);
            userWg.setOnTextChange(mainController);
         
         	userWD.setOnUserAction(mainController);
            userWA.setOnUserAction(mainController);
         	userNv.setOnUserAction(mainController);
            userNc.setOnUserAction(mainController);
            userWg.setOnUserAction(mainController);
         }
   		
         JCMPanel wdPanel,waPanel,nvPanel,ncPanel,wgPanel; //Panel zur graphischen Gestaltung
         wdPanel = userWD.withLabel();
   		   waPanel = userWA.withLabel();
         nvPanel = userNv.withLabel();
         ncPanel = userNc.withLabel();
         wgPanel = userWg.withLabel();   
   	  
   
         // The WA row is added before the WD row.
         userDefPanel.add(UPlabel);
         userDefPanel.add(UPlabel2);
         userDefPanel.add(UPlabel3);
         userDefPanel.add(waPanel);
   		   userDefPanel.add(wdPanel);
         userDefPanel.add(nvPanel);        
         userDefPanel.add(ncPanel);        
         userDefPanel.add(wgPanel);		
         userDefPanel.add(userDefButton);
      }
 	
   }
   
   /** Fuegt das Elementauswahlmenue oben und ggf. das Benutzerpanel links
   * in das mainPanel ein.
   */
   
   protected void setUpTopPanel() {
   		
      if (elemMenuPanel != null) // Elementauswahl oben
         mainPanel.add(elemMenuPanel, BorderLayout.NORTH);
    	if (userDef && userDefPanel != null) // Benutzerpanel links 
	      mainPanel.add(userDefPanel, BorderLayout.WEST);
   }
/** Erzeugt die Panels fuer Bedienelementen  (-funktionen)
 * verwendet unter anderem createElemMenu(),getColors(),getFunctions().
 * mainPanel.add(panel, BorderLayout.SOUTH)
 */

   protected void setUpBottomPanel() {
   
      createElemMenu();   
   
         boolean need1Row = "yes".equalsIgnoreCase(getParameter("UseFunctionInput", "yes"));
      if (need1Row && "yes".equalsIgnoreCase(getParameter("UseComputeButton", "yes"))) 
      {
         String computeText = getParameter("ComputeButtonName", "New Functions");
         computeButton = new Button(computeText);
         computeButton.addActionListener(this);
      }
   
      Panel firstPanel = null;
      JCMPanel panel = new JCMPanel();
   
      getColors();   
      Vector v ;
   
      // In user mode before Draw there are no curves, only the input fields.
      if (userDef && !drawButtonPushed){
         v = new Vector();
      }
      else
         v = getFunctions();
   
      // Without sliders the bottom panel is never added to mainPanel.
      if (sliders.size() == 0 )
         return;
   
      if (!"no".equalsIgnoreCase(getParameter("TwoInputColumns", "no")))
         panel.setLayout(new GridLayout(0,2,12,3));
      else
         panel.setLayout(new GridLayout(0,1,3,3));
      panel.setBackground(getColorParam("PanelBackground", Color.lightGray));
   
   
      funcNames.addElement("p0");// EW des Loechergases 
      funcNames.addElement("n0");// EW des Elektronengases
      funcNames.addElement("ND+");  
      funcNames.addElement("NA-");
      funcNames.addElement("p0+(ND+)");
      funcNames.addElement("n0+(NA-)");
           
      if (!need1Row) 
      { 
         // Two label columns: column 0 takes indices 0, 2, 4 (p0, ND+, p0+ND+) and column 1 takes
         // 1, 3, 5. This needs an even number of functions, at most the number of names.
         for (int c = 0; c < 2; c++) 
         {
            Panel container = new JCMPanel();
            container.setLayout(new GridLayout(0,3,2,2));
            for (int j = 0; j < v.size(); j+=2) 
            {
            
               String funcName = (String)funcNames.elementAt(j+c);                            
               String label = " " + funcName + " ";  
               Panel p = new JCMPanel();
            
               p.add(new ColorPatch(graphColors[(j+c) % graphColors.length]), BorderLayout.WEST);
               p.add(new Label(label), BorderLayout.CENTER);
               if (firstPanel == null)
                  firstPanel = p;
               container.add(p);
            }
         
            panel.add(container);
         }
      }
   
      if (need1Row)
      {
         inputs = new ExprIn[v.size()];
      
         for (int i = 0; i < v.size(); i++) 
         {
            Panel p = makeFunctionInput(v,i);   // erzeuge InputPanels (jeweils mit zugehoerigem Graphen)
            if (firstPanel == null)
               firstPanel = p;
            panel.add(p);
         }
      }
   
      else {
         // Without input fields the curves are parsed once here and fixed until the next rebuild.
         graphs = new Graph1D[v.size()];
         for (int i = 0; i < v.size(); i++) 
         {
            graphs[i] = new Graph1D();
            graphs[i].setColor(graphColors[i % graphColors.length]);
            String func = ((String)v.elementAt(i)).trim();
         
            if (func.length() > 0) 
            {
               SimpleFunction f = new SimpleFunction(parser.parse(func),xVar);
               graphs[i].setFunction(f);
            }
         }
      }
   
      for (int i = 0; i < sliders.size(); i++) {
         VariableSlider slider = (VariableSlider)sliders.elementAt(i);
         JCMPanel p = new JCMPanel();
         p.setLayout(new GridLayout(0,2,2,2));
         p.add(slider, BorderLayout.CENTER);
         p.add(new DisplayLabel("  "+slider.getName() + " = # ",
            new Value[] {slider.getVariable()}), BorderLayout.EAST);
         panel.add(p);
         slider.setOnUserAction(mainController);  
      }
      
      // Werteinisalisierungs(reset)button
      resetParamButton = new Button("Reset Parameter");
      resetParamButton.setSize(200, 35);
      resetParamButton.setBackground(Color.lightGray);
      resetParamButton.addActionListener(this);
      panel.add(resetParamButton,BorderLayout.WEST);
            
   
      if (computeButton != null) 
      {
         // With a single function the button goes next to its input. Otherwise it goes into the
         // limits panel, or into its own row when there is none.
         if (v.size() == 1)
         {
            firstPanel.add(computeButton, BorderLayout.EAST);
         }
         else if (limitsPanel == null) 
         {
            Panel p = new Panel();
            p.add(computeButton);
            panel.add(p);
         }
      }
   
      mainPanel.add(panel, BorderLayout.SOUTH);
   
   }
   
   /**
    * Fuegt den compute-button in limitsPanel ein, falls vorhanden.
    */
   
   protected void setUpLimitsPanel() { 
      super.setUpLimitsPanel();
      // functionCt is 6 after getFunctions and 0 when that call was skipped, so this test is true
      // in both cases.
      if (limitsPanel != null && computeButton != null && functionCt != 1) 
      {
         limitsPanel.addComponent(computeButton);
      }
   }
      
   /**
    * Setzt das Canvas auf und fuegt ihm die Graphen hinzu.
    */   
   protected void setUpCanvas() {
      super.setUpCanvas();
      // Exactly one of graphs and inputs is filled by setUpBottomPanel, depending on
      // UseFunctionInput.
      if (graphs != null) {
         for (int i = 0; i < graphs.length; i++)
            canvas.add(graphs[i]);
      }
      else {
         for (int i = 0; i < inputs.length; i++)
            canvas.add(inputs[i].graph);
      }
   }   
   
   /**
    * Erzeugt die Achsen mit Farben und Beschriftung.
    */
   
   protected Axes makeAxes() {
      Axes axes = new Axes();
   
      Color color = getColorParam("AxesColor");
      if (color != null)
         axes.setAxesColor(color);
      color = getColorParam("AxesLightColor");
      if (color != null)
         axes.setLightAxesColor(color);
   
      axes.setXLabel("\nx [normierte Fermi-Energie: WF*e/(k*T)]");
      axes.setYLabel("y [log(Ladungstraegerdichte*cm^3)]");
   
      color = getColorParam("LabelColor");
      if (color != null)
         axes.setLabelColor(color);
      return axes;
   }
   
   /**
    * Baut das Hauptpanel auf.
    */  
   protected void setUpMainPanel() {  
      // The parser must exist before setUpParser, because the sliders are built against it.
      parser = new Parser(null,0);
      setUpParser();  
   
      double[] indata = getNumericParam("Insets");
      // An inset outside 0 to 50, or none at all, falls back to 3 pixels.
      if (indata == null || indata.length == 0 ||
         indata[0] < 0 || indata[0] > 50)
         mainPanel.setInsetGap(3);
      else
         mainPanel.setInsetGap( (int)Math.round(indata[0]) );
   
      Color color = getColorParam("BackgroundColor", Color.gray);
      mainPanel.setBackground(color);
   
      color = getColorParam("ForegroundColor", Color.black);
    
     	mainPanel.setForeground(color);
   
      canvas = new DisplayCanvas();
      canvas.addMouseMotionListener(this);
   
      indata = getNumericParam("Limits");
      if (indata != null && indata.length >= 4)
         canvas.getCoordinateRect().setLimits(indata);
      else
         canvas.getCoordinateRect().setLimits(new double[] {-20, 60, -10, 30});
   
         if ("yes".equalsIgnoreCase(getParameter("UseLimitsPanel", "yes"))) {
         String xName = getParameter("XName");
         if (xName == null)
            xName = getParameter("Variable", "x");
         String yName = getParameter("YName", "y");
            limitsPanel = new LimitControlPanel(xName + "min", xName + "max",
            yName + "min", yName + "max", 0, false);
      }
   
      mainController = mainPanel.getController();
      // The order matters: the bottom panel creates the graphs and the element menu, and the top
      // panel and canvas then use them.
      setUpBottomPanel();
      setUpTopPanel();
      setUpCanvas();
      addCanvasBorder();
      if (limitsPanel != null) 
         setUpLimitsPanel();
   
	}
   
   /** Setzt die von den Elementen abhaengigen Konstanten wg, nv usw. neu.
   * verwendet am Anfang der Unterprogramme fuer Elementeauswahl und userDef-Werte
  * Call : setConstants(selectedElem);
   */

   private void setConstants(String selectedElem) {
      // An unknown name such as "user-defined" leaves all values unchanged, so the user fields
      // start from the last loaded element.
      if(selectedElem.equalsIgnoreCase("Silizium (Si)")){ 
         med_stern = 1.08;  
         mhd_stern = 0.811;     
         wg = 1.08;     
         wdconst = 0.024;         
         waconst = 0.036;         
         nv = 1.83E19;      
         nc = 2.81E19;
      }
      else if(selectedElem.equalsIgnoreCase("Germanium (Ge)")){
         med_stern = 0.55;       
         mhd_stern = 0.37;         
         wg = 0.68;     
         wdconst = 0.0112;        
         waconst = 0.0196;        
         nv = 5.64E18;       
         nc = 1.02E19;
      }
      else if(selectedElem.equalsIgnoreCase("Galliumarsenid (GaAs)")){ 
         med_stern = 0.067;       
         mhd_stern = 0.45;       
         wg = 1.38;     
         wdconst = 0.00625;       
         waconst = 0.0317;        
         nv = 7.57E18;     
         nc = 4.35E17;
      }		            
   }  
     
   /**
    * Baut das Fenster mit einem neuen mainPanel neu auf.
    */
   
   protected void updateFrame() {
      frame.remove(mainPanel);
      mainPanel = new JCMPanel();
      try {
         setUpMainPanel();
         frame.add(mainPanel, BorderLayout.CENTER);
      } 
      catch (Throwable e) {
         System.out.println("Error while updating window:");
         e.printStackTrace();
         TextArea result = new TextArea("An error occurred while updating this window:\n\n");
         result.append(e.toString());
         frame.add(result, BorderLayout.CENTER);
      }
      frame.show();
   }
   
   /**
	 * Verarbeitet (action)evenements:
    * Zuruecksetzen der Constants [setConstants(selectedElem)]
    * Es wird zwischen 3 moeglichkeiten unterschieden: Elementauswahl geladen,
    * userdef-Draw-Button gedrueckt oder Parameter zurueckgesetzt.
    * Alle Events werden zuvor an die Oberklasse weitergereicht.
    */
   public void actionPerformed(ActionEvent event) {
    
      super.actionPerformed(event);
      Object origin = event.getSource();
      // constantsElem names the element whose constants are set; it starts as the element from
      // before this event. When switching to user-defined it stays so, and that element's
      // constants then fill the new input fields.
      String constantsElem=selectedElem;
    
      if (origin == loadElemButton || origin == elemMenu) {
         selectedElem = elemMenu.getSelectedItem();  

         if(selectedElem.equalsIgnoreCase("user-defined")){
            // paramKeep keeps the slider positions across the rebuild.
            paramKeep=true; // Wert nicht auf default sondern user geanderter wert wird benutzt
            userDef=true;
            drawButtonPushed=false;
         }
         else {
            paramKeep=true;
            userDef=false; 
            constantsElem=selectedElem;
         }
         
         setConstants(constantsElem);
         updateFrame(); 
      }    
      else if (origin== userDefButton) {
         paramKeep=true;
         userDef=true;
         // With drawButtonPushed set, getFunctions reads the user fields and the existing fields
         // are kept.
         drawButtonPushed=true;
         updateFrame();
      }  
      else if (origin == resetParamButton) {
         // Without paramKeep the sliders return to the defaults in setParamValues.
         paramKeep = false;
      
         if (!userDef || drawButtonPushed)
            constantsElem=selectedElem;    
      
         setConstants(constantsElem);   
         updateFrame();      
      }     
   	}

   /**
    * Ohne Load-Button laedt eine Auswahl im Elementmenue wie ein Druck auf Load.
    */
   public void itemStateChanged(ItemEvent event) {
      super.itemStateChanged(event);
      if (event.getSource() == elemMenu)
         actionPerformed(new ActionEvent(elemMenu, ActionEvent.ACTION_PERFORMED, "Load"));
   }
   
}
