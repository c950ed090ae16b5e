/*
 * Keeps a most-recent-first list of files as two parallel vectors, with a short internal name and
 * a long external name at the same index, and mirrors it as menu items labelled with the external
 * name. Choosing an item notifies the registered ActionListeners with the internal name as
 * command, then moves that entry to the top. Serialization writes only the maximum and the name
 * pairs; listeners must be registered again and menu items are rebuilt after reading.
 */
package telnovik.gui;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class RecentFileMenu extends Menu implements Serializable, ActionListener{

    public RecentFileMenu(){
        this("Recent Files");
    }

    public RecentFileMenu(String label){
        super(label);
        vMi= new Vector(1);
    }

    int maximum= 6;  // number of elements tracked in menu

    Vector vInternal= new Vector(1); // holds the short file name
    Vector vMi;                      // menu items shown for the entries
    Vector vExternal= new Vector(1); // holds the long name
    Vector vListener= new Vector(1); // action listeners

    public synchronized void addActionListener(ActionListener al){
        vListener.addElement(al);
    }

    public synchronized void removeActionListener(ActionListener al){
        vListener.removeElement(al);
    }

    /**
     * An entry counts as a duplicate only when both names match; it is moved to index 0 rather
     * than added twice. Example: with maximum 6 and six entries, a new file makes seven and the
     * oldest is dropped. At most one entry is dropped per call.
     */
    public void add(String internalFileName, String externalFileName){
        int index= exists(internalFileName, externalFileName);
        if(index>=0){ // remove the item from the list because it will be re-added at the top
            vInternal.removeElementAt(index);
            vExternal.removeElementAt(index);
        }
        vInternal.insertElementAt(internalFileName, 0);
        vExternal.insertElementAt(externalFileName, 0);

        if(vInternal.size()>maximum){
            vInternal.removeElementAt(vInternal.size()-1);
            vExternal.removeElementAt(vExternal.size()-1);
        }
        updateMenu();

    }

    public void setMaximum(int max){
        // Values outside 1 to 99 are ignored, and the list is not trimmed here.
        if(max>0 && max<100){
            maximum= max;
        }

    }

    public int getMaximum(){
        return maximum;
    }


    public void remove(String internalFile){
        for(int i=0; i<vInternal.size(); i++){
            if(internalFile.equals(vInternal.elementAt(i))){
                vInternal.removeElementAt(i);
                vExternal.removeElementAt(i);
                // Steps back after a removal because the following entries shift down one place;
                // every entry with this internal name goes, whatever its external name.
                i--;
            }
        }
        updateMenu();
    }

    public void remove(int index){
        vInternal.removeElementAt(index);
        vExternal.removeElementAt(index);
        updateMenu();
    }

    public String getInternalAt(int n){
        return (String)vInternal.elementAt(n);
    }

    public void actionPerformed(ActionEvent e){
        for(int i=0; i<getItemCount(); i++){
            if(e.getSource()==vMi.elementAt(i)){
                // The event id is the item's index before the entry is moved to the top, and its
                // command is the internal name.
                ActionEvent ae= new ActionEvent(this, i, (String)vInternal.elementAt(i));
                for(int l=0; l<vListener.size(); l++){
                    if(vListener.elementAt(l)!=null)
                        ((ActionListener)vListener.elementAt(l)).actionPerformed(ae);
                }
                // Re-adding after the listeners run moves the chosen file to the top of the list.
                add((String)vInternal.elementAt(i), (String)vExternal.elementAt(i));
                break;
            }
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.writeObject(new Integer(maximum)); // field initializers do not run when read back
        stream.writeObject(new Integer(vInternal.size()));
        for(int i=0; i<vInternal.size(); i++){
            stream.writeObject(vInternal.elementAt(i));
            stream.writeObject(vExternal.elementAt(i));
        }
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        vInternal= new Vector(1);
        vExternal= new Vector(1);
        // Listeners are not stored in the stream, so callers must register them again after
        // deserializing.
        vListener= new Vector(1);
        vMi= new Vector(1);
        maximum= ((Integer)stream.readObject()).intValue();
        int size= ((Integer)stream.readObject()).intValue();
        for(int i=0; i<size; i++){
            vInternal.addElement(stream.readObject());
            vExternal.addElement(stream.readObject());
        }
        updateMenu();
    }

    void updateMenu(){
        // Removes items from the last down so the remaining indices stay valid, detaching this
        // listener from each item that vMi still holds.
        for(int i=getItemCount(); i>0; i--){
            if(vMi.size()>i-1){
                ((MenuItem)vMi.elementAt(i-1)).removeActionListener(this);
            }
            super.remove(i-1);
        }
        vMi.removeAllElements();
        for(int i=0; i<vInternal.size(); i++){
            // One new item per entry, in list order, so item i matches vInternal and vExternal at
            // i.
            vMi.insertElementAt(new MenuItem((String)vExternal.elementAt(i)), i);
            super.add((MenuItem)vMi.elementAt(i));
            ((MenuItem)vMi.elementAt(i)).addActionListener(this);
        }
    }

    /**
     * Returns the first index whose internal and external names both equal the arguments, or -1.
     */
    int exists(String internal, String external){
        for(int i=0; i<vInternal.size(); i++){
            if(internal.equals(vInternal.elementAt(i))){
                if(external.equals(vExternal.elementAt(i)))
                    return i;
            }
        }
        return -1;
    }
}
