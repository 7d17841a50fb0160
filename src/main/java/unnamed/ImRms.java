package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class ImRms {
	
	public RecordStore store  = null;
	
	public ImRms() {
	}
	
	public ImRms(String storeName) {
		openStore(storeName);
	}
	
	
	

//	---------------------------------------------------------------
	public void close() throws RecordStoreNotOpenException, RecordStoreException {
		
		if (store.getNumRecords() == 0) 
			store.getName();
	 	 
		store.closeRecordStore();
		
	}
//	---------------------------------------------------------------
	/**
	 * Opens the record store with the given name, creating it if necessary
	 * */
	 public void openStore(String storeName) {
	  	  
		try {
	  		//Create (if necessary), open and return the
	 	 	//record store with the given name.
	  		 store = RecordStore.openRecordStore(storeName, true);
	  	 } catch (RecordStoreException rse) {
	  	 }
	     
	 }// open Store
	 
	 /**
	 * Stores the user id and password, creating the first record or overwriting record 1
	 */
	public synchronized void addNewIM_Record(String key, String userId, String password)
		throws Exception {
					
			String input = "";
			
				try {
					
		 			if ( userId != null && password != null )
		 				input = userId.trim() + GlobalVars.recordSeparator + password.trim();
				
				byte[] data = input.getBytes();
				if (store.getNumRecords() > 0)  {
					store.setRecord(1, data, 0, data.length);
					
				} else {
		
					store.addRecord(data, 0, data.length);
					
				}
			close();
			 } catch (Exception rse) {
				 
			 }
		}
	
	
	/**
	 * Stores the given settings in record 1
	 */
	public synchronized void saveSoundSettings(String key, String input){
			
		try {
		 	
				byte[] data = input.getBytes();
				if (store.getNumRecords() > 0) {
						 
					// 1st time only one record exists, so always "1" 
					// i.e use one record only
					store.setRecord(1, data, 0, data.length);
					
				} else {
					
					store.addRecord(data, 0, data.length);
			
				}
			close();	
		
		} catch (Exception rse) {
			
		} 

	}

	
	/** Concatenates all records of the given store into one trimmed string
	 * */
	public String viewData(RecordStore rs) 
				throws RecordStoreNotOpenException, InvalidRecordIDException 
	{
		
		
		String value = null;
		String myrec= "";
		
		RecordEnumeration re = rs.enumerateRecords(null, null, false);
		StringBuffer sb = new StringBuffer();
		
		 while (re.hasNextElement()) {
			 try {
				myrec = new String(re.nextRecord());
				
			} catch (InvalidRecordIDException ex) {
				
			} catch (RecordStoreNotOpenException ex) {
				
			} catch (RecordStoreException ex) {
			}
				sb.append(myrec);
				value = sb.toString();
				value = value.trim();
			}
			
		return value;
		
	}
	 
	/**
	 * Gets enumerator to traverse through store
	 * */
	public synchronized RecordEnumeration enumerate() 
		throws RecordStoreNotOpenException 
    {
		
		RecordEnumeration re = store.enumerateRecords(null, null, false);
				
		return re;
				
	}
	
}// class
