/*
 * Builds Dictionary objects by parsing XML definitions with Commons Digester. getClassInstance
 * forms candidate resource names from the comma-separated "dictionarypage" init parameter plus
 * this class's own package, appending the dictionary name and "Dic". It returns the first
 * candidate that getInstance parses. getInstance reads the resource as UTF-8 through
 * PropertiesUtils and maps table to Dictionary and table/columns/column to ColumnDefine. If no
 * package yields a match, the result is null rather than an exception.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.FactoryException;
import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.tablemap.ColumnDefine;
import com.altedex.utils.PropertiesUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.apache.commons.digester.Digester;

/**
 * 取Dictionary
 * 查找顺序为：先在dictionarypage中配置的包中查找，最后在本类所在包中查找<br>
 * 采用单态模式取实例
 */
public class DictionaryFactory {
	/**单态实例*/
	private static DictionaryFactory INSTANCE = null;
	
	/**
	 * 取单态实例
	 * @return 本类实例
	 */
	public static DictionaryFactory getFactoryInstance(){
		// The instance is created lazily on the first call and reused afterwards.
		if(INSTANCE==null)
			INSTANCE = new DictionaryFactory();
		return INSTANCE;
	}
	
	
	/**
	 * 取类实例
	 * @param dicName 字典名
	 * @return Dictionary
	 * @see:Dictionary
	 */
	public synchronized Dictionary getClassInstance(final String dicName)throws FactoryException{
		Dictionary result = null;
		String path = ToftConfig.getConfig().getInitParam("dictionarypage");		
		// Configured packages come first, so they take precedence. Example: "a.b,c.d" with dicName
		// "Area" tries a.b.AreaDic, then c.d.AreaDic, then com.altedex.ext2.dictionary.AreaDic.
		if(path!=null){
			//本类所在包是框架自带路径
			path += ","+this.getClass().getPackage().getName();
		}else{
			path = this.getClass().getPackage().getName();
		}
		// Entries are used exactly as written between the commas, with no trimming.
		String[] pages = path.split(",");
		for(int i=0;i<pages.length;i++){
			StringBuilder dicPath = new StringBuilder();
			dicPath.append(pages[i]);
			dicPath.append('.');
			dicPath.append(dicName);
			dicPath.append("Dic");
			result = getInstance(dicPath.toString());
			// The first non-null result ends the search; if every package fails, null is returned.
			if(result!=null)
				break;
		}
		return result;
	}

	/**
	 * A missing resource, seen as FileNotFoundException or NullPointerException, returns null so
	 * the search moves to the next package. Any other failure becomes factory error TOFT_11102
	 * carrying the name and the cause.
	 */
	private Dictionary getInstance(String dicFullName)throws FactoryException{
		try {
			// A fresh Digester is built per call because rules are registered on each instance.
			Digester digester = new Digester();
			digester.setValidating(false);
			Reader reader =null;
			digesterMap(digester);
			reader =getFileReader(dicFullName,"utf-8");
			try {
				return (Dictionary)digester.parse(reader);
			} finally {
				// The reader is closed whether or not parsing succeeds.
				reader.close();
			}
		} catch (FileNotFoundException e) {
			return null;
		}catch (NullPointerException e) {
			return null;
		} catch (Exception e) {
			throw ToftException.ThrowFactoryException("TOFT_11102",new Object[]{dicFullName,e});
		}
	}
	
	/**
	 * 取配置文件流
	 * @param fileName 文件名称
	 * @param encoding 编码
	 * @return Reader
	 */
	private Reader getFileReader(String fileName, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
		return new BufferedReader(new InputStreamReader(PropertiesUtils.readFile(fileName,this.getClass()), encoding));
	}

	/**
	 * 配置Digester<br>
	 * 字典没有sql,所以没有解析sql字段
	 * <table>
	 *  <tr>
	 *   <td>table---------Dictionary</td>
	 *  </tr>
	 *  <tr>
	 *   <td>table/columns/column-------ColumnDefine</td>
	 *  </tr>  
	 * </table>
	 * 
	 * @see:Digester
	 * @param digester 待包裹对象
	 */
	private void digesterMap(Digester digester) {
		digester.addObjectCreate("table",com.altedex.ext2.dictionary.Dictionary.class);
		// Attributes of the table element are copied onto same-named Dictionary properties.
		digester.addSetProperties("table"); 
		//column
		digester.addObjectCreate("table/columns/column",ColumnDefine.class);
		digester.addSetProperties("table/columns/column");
		// When a column element ends, its ColumnDefine is passed to the enclosing Dictionary's
		// addColumn.
		digester.addSetNext("table/columns/column", "addColumn");
	
	}
}
