/*
 * Builds a fixed-size window with absolute positioning that has three parts: a post-input panel, a
 * checkable list of groups taken from Main.groups, and a read-only area listing Main.schedules.
 * Pressing Execute asks for a task keyword, parses the start time with Main.dFormat and checks the
 * token length. It then creates one Schedule per checked group, each a fixed interval apart. The
 * new schedules are appended to Main.schedules, the list is redrawn, and
 * Main.saveScheduleInformation is called. Main.groups must be loaded before the frame is
 * constructed, because the group list is built from it only once.
 */
package layout;

import entities.Group;
import entities.Schedule;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import main.Main;

public class AdSettingFrame extends JFrame
{
	private static final long serialVersionUID = 1L;
	private JTextField fbAccessToken = new JTextField("paste you fb's access token here");
	private JTextArea messageText = new JTextArea("your message!" + System.lineSeparator() + "write something here.");
	private JTextField linkText = new JTextField("https://adpost.example");
	private JTextField startTimeText = new JTextField();
	/**
	 * Static so that the static refreshSchedule can rewrite it without a frame instance; every
	 * frame shares this one text area.
	 */
	private static JTextArea schedule = new JTextArea();
	/**
	 * Raw JList of InstallData items, assigned in groupListPanel. CheckListener copies this
	 * reference in its constructor, so the list must exist before a listener is created.
	 */
	private JList groupList;

    public AdSettingFrame(String title) 
    {
        // Set layout manager
        setLayout(null);
        
        // Set the title
        setTitle(title);
        
        // Set the size
        this.setSize(1000, 600);
        
        ///////////////////////////////
        //=== acess token control ===//
        ///////////////////////////////
        JLabel accessTokenLbl = new JLabel("Access Token:");
        accessTokenLbl.setBounds(5, 5, 95, 25);
        add(accessTokenLbl);
        
        fbAccessToken.setBounds(100, 5, 800, 25);
        add(fbAccessToken);
        
        JButton button = new JButton("how?");
        button.setBounds(910, 5, 80, 25);
        button.addActionListener(new howAction());
        add(button);
        
        ///////////////////
        //=== labels  ===//
        ///////////////////
        JLabel lbl1 = new JLabel("Input:");
        lbl1.setBounds(5, 55, 100, 25);
        add(lbl1);
        
        JLabel lbl2 = new JLabel("Group:");
        lbl2.setBounds(325, 55, 100, 25);
        add(lbl2);
        
        JLabel lbl3 = new JLabel("Schedule:");
        lbl3.setBounds(650, 55, 100, 25);
        add(lbl3);
        
        //////////////////////////
        //=== Input posting  ===//
        //////////////////////////
        add(postPanel());
        
        ///////////////////////
        //=== grouping    ===//
        ///////////////////////
        add(groupListPanel());
        
        ///////////////////////
        //=== Schedule List ===//
        ///////////////////////
        add(scheduleListPanel());
        setResizable(false);
	}
    
    private JPanel postPanel(){
    	int width = 300;
    	JPanel postPanel = new JPanel(null);
    	postPanel.setBounds(5, 80, width, 340);
    	postPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    	
    	// Message Text
    	JLabel messageLbl = new JLabel("Message:", JLabel.RIGHT);
    	messageLbl.setBounds(5, 10, 75, 25);
    	postPanel.add(messageLbl);
    	
    	// The label's size is already known from setBounds. With width 300 and label width 75, the
    	// area starts at x 85 and is 300 - 75 - 20 = 205 wide.
    	messageText.setBounds(messageLbl.getSize().width + 10, 10, width - messageLbl.getSize().width - 20, 200);
    	messageText.setLineWrap(true);
    	messageText.setBorder(BorderFactory.createLineBorder(Color.gray));
    	postPanel.add(messageText);
    	
    	// Link Text
    	JLabel linkLbl = new JLabel("Link:", JLabel.RIGHT);
    	linkLbl.setBounds(5, 220, 75, 25);
    	postPanel.add(linkLbl);
    	
    	linkText.setBounds(linkLbl.getSize().width + 10, 220, width - linkLbl.getSize().width - 20, 25);
    	postPanel.add(linkText);
    	
    	// startTime Text
    	JLabel startTimeLbl = new JLabel("StartTime:", JLabel.RIGHT);
    	startTimeLbl.setBounds(5, 250, 75, 25);
    	postPanel.add(startTimeLbl);
    	
    	// The default start time is now, written in dFormat's pattern so that executeAction can
    	// parse it back unchanged.
    	String currentTime = Main.dFormat.format(new Date());
    	
    	startTimeText.setText(currentTime);
    	startTimeText.setBounds(startTimeLbl.getSize().width + 10, 250, width - startTimeLbl.getSize().width - 20, 25);
    	postPanel.add(startTimeText);
    	
    	// execute button
    	JButton button = new JButton("Execute");
    	button.setBounds(100, 290, 100, 40);
    	button.addActionListener(new executeAction());
    	postPanel.add(button);
    	
		return postPanel;
    }
    
    public class howAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
        	try {
    			Desktop.getDesktop().browse(new URI("https://developers.facebook.com/tools/explorer/"));
    		} catch (IOException | URISyntaxException e1) {
    			e1.printStackTrace();
    		}
        }
    }
    
    public class executeAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
        	// Returns null on Cancel, with "adpost" as the preset answer. The keyword is only
        	// checked after the time and token checks, so cancelling can still show their error
        	// dialogs.
        	String keyword = (String)JOptionPane.showInputDialog(null, 
        			"Do you want to schedule for this post?\nIf yes, input manage keyword.", 
        			"Post to FB?", 
        			JOptionPane.PLAIN_MESSAGE, 
        			null, null, "adpost");
        	Date date;
			
			try {
				date = Main.dFormat.parse(startTimeText.getText());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, "Start time format is wrong! please input like 'yyyy/MM/dd HH:mm'");
				return;
			}
        	
        	// The token must be at least 50 characters. The 32-character placeholder text is
        	// therefore rejected if left in place.
        	if (fbAccessToken.getText() == null || fbAccessToken.getText().length() < 50){
        		JOptionPane.showMessageDialog(null, "you must input right face book access token");
        		return;
        	}
        	
        	long startTime = date.getTime();
        	
        	// Counts only checked groups, so unchecked groups leave no gap. For example, if groups
        	// 0 and 2 are checked, they get startTime and startTime + Main.TIME_DISTANCE_2POST.
        	int timeIndex = 0;
        	if (keyword != null && keyword.length() > 0){
    			// The list model was built from Main.groups in the same order, so index i here is
    			// taken as the same group in the model.
    			for(int i = 0; i < Main.groups.size(); i++){
    				InstallData data = (InstallData)groupList.getModel().getElementAt(i);
    				if (data.isSelected()) 
    				{
    					// This local variable hides the static text area of the same name inside
    					// the loop.
    					Schedule schedule = new Schedule();
    					schedule.setGroupName(data.getName());
    					schedule.setTaskName(keyword);
    					schedule.setTime(startTime + timeIndex * Main.TIME_DISTANCE_2POST);
    					schedule.setMessage(messageText.getText());
    					schedule.setLink(linkText.getText());
    					schedule.setGroupId(data.getId());
    					schedule.setFbAccessKey(fbAccessToken.getText());
    					
    					Main.schedules.add(schedule);
    					timeIndex++;
    				}
    			}
        		
        		// Redraws the whole list, including the new entries, before the updated schedule
        		// list is saved.
        		refreshSchedule();
    			Main.saveScheduleInformation();
        	}
        	
        }
    }

    private JPanel groupListPanel()
    {
    	int width = 300;
    	JPanel groupPanel = new JPanel(null);
    	groupPanel.setBounds(325, 80, width, 450);
    	groupPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    	
    	// Every group starts checked, so Execute targets all groups unless some are unticked.
    	List<InstallData> groups = new ArrayList<InstallData>();
    	for (Group group : Main.groups)
    	{
    		InstallData installData = new InstallData(group.getGroupName());
    		installData.setId(group.getGroupId());
    		installData.setSelected(true);
			groups.add(installData);
		}
    	
		groupList = new JList(groups.toArray());
		// Created only after groupList is assigned, because the listener's constructor reads
		// parent.groupList.
		CheckListener listener = new CheckListener(this);
		groupList.addMouseListener(listener);
		groupList.addKeyListener(listener);
		groupList.setBounds(5, 5, width - 10, 450);
		// Make it so only one element can be selected at a time
		groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	
		CheckListCellRenderer renderer = new CheckListCellRenderer();
		groupList.setCellRenderer(renderer);
		
		JScrollPane ps = new JScrollPane(); 
	    ps.getViewport().add(groupList);
		ps.setBounds(0, 0, width, 450);	
		groupPanel.add(ps);
		return groupPanel;
    }
    
    class CheckListener implements MouseListener, KeyListener
    {
		protected AdSettingFrame m_parent;
		protected JList m_list;
	
		public CheckListener(AdSettingFrame parent) {
		    m_parent = parent;
		    m_list = parent.groupList;
		}
		
		// MouseListener interface
		public void mouseClicked(MouseEvent e) {
		    // Only clicks less than 20 pixels from the list's left edge toggle the row; other
		    // clicks just change the selection.
		    if (e.getX() < 20) 
		    	doCheck();
		}
	
		public void mousePressed(MouseEvent e) {}
	
		public void mouseReleased(MouseEvent e) {}
	
		public void mouseEntered(MouseEvent e) {}
	
		public void mouseExited(MouseEvent e) {}
	
		// KeyListener interface
		public void keyPressed(KeyEvent e) {
		    // Pressing space toggles the currently selected row, giving a keyboard route alongside
		    // the click.
		    if (e.getKeyChar() == ' ') 
		    	doCheck();
		}
	
		public void keyTyped(KeyEvent e) {}
	
		public void keyReleased(KeyEvent e) {}
	
		/**
		 * Returns without change when nothing is selected (index -1). Otherwise it flips that
		 * row's flag and repaints, so the renderer redraws the row in its new state.
		 */
		protected void doCheck() 
		{
		    int index = m_list.getSelectedIndex();
		    if (index < 0) 
		    	return;
		    
		    InstallData data = (InstallData)m_list.getModel().
			getElementAt(index);
		    data.invertSelected();
		    m_list.repaint();
		}
    }

    
    class SelectL implements ActionListener 
    {
	public void actionPerformed(ActionEvent e) 
	{
	    FileDialog fileDialog = new FileDialog((Frame)null);
	    fileDialog.setVisible(true);
	    fileDialog.getFile();
	    
	}
    }
    
    class GenerateL implements ActionListener 
    {
	public void actionPerformed(ActionEvent e) 
	{
	    
	}
    }
    
    /**
     * Sets exit-on-close, then the given size, which replaces the 1000x600 set in the constructor,
     * and then shows the frame.
     */
    public static void run(JFrame frame, int width, int height) {
        // Set the default close operation for the window, or else the program won't exit
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        // Set the size of the window
        frame.setSize(width, height);
        
        // Make the window visible
        frame.setVisible(true);
    }
    
    /////////////////////////////
    //////Schedule List/////////
    ///////////////////////////
    private JPanel scheduleListPanel(){
    	int width = 335;
    	JPanel groupPanel = new JPanel(null);
    	groupPanel.setBounds(650, 80, width, 450);
    	groupPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    	
    	schedule.setBounds(1, 1, width - 2, groupPanel.getHeight() - 2);
		schedule.setEditable(false);
		// Fills the area from Main.schedules when the panel is built; later changes appear only
		// through further refreshSchedule calls.
		refreshSchedule();
		
    	JScrollPane scroll = new JScrollPane (schedule, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroll.setBounds(1, 1, width - 2, groupPanel.getHeight() - 2);
		groupPanel.add(scroll);
    	
    	return groupPanel;
    }
    
    /**
     * Rebuilds the whole text on each call, one Schedule.toString line per entry ending in "\r\n";
     * an empty list leaves the area blank.
     */
    public static void refreshSchedule(){
    	String text = "";
    	for (int i = 0; i < Main.schedules.size(); i++){
    		Schedule schedule = Main.schedules.get(i);
    		text += schedule.toString() + "\r\n";
    	}
		schedule.setText(text);
    }
}
