/*
 * Reads and writes a serial EPUB chapter catalog stored as XML. Constructing an instance parses
 * the XML at once with SAX, with this object as the content handler. startElement clears the text
 * buffer and opens a new chapter item at each cp, characters accumulates text, and endElement
 * turns the buffer into the field named by the closing tag. The finished item is appended to the
 * chapter list when cp closes. The getters then expose the parsed counts, versions, status and
 * chapters. dump2File writes those parsed chapters followed by newly supplied ones into a
 * temporary file, which is renamed onto the target path.
 */
package com.torbedor.component.reader.impl.chaplist

import android.util.Xml
import app.runtime.FileUtils
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem
import com.torbedor.utils.LOG
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.ext.DefaultHandler2
import org.xmlpull.v1.XmlSerializer

open class EpubBookCatalog : DefaultHandler2 {
    companion object {
        /**
         * These are the local names endElement reacts to. dump2File writes the same names as
         * string literals, so a name changed here but not there breaks reading back a file this
         * class wrote.
         */
        private const val RECORD = "totalRecord"
        private const val CP = "cp"
        private const val CP_CN = "cn"//名字
        private const val CP_CV = "cv"//版本
        private const val CP_CS = "cs"//是否删除
        private const val CP_WC = "wc"//章节字数
        private const val CP_LEV = "lev"//章节等级
        private const val CP_ID = "id"
        private const val CP_CDU = "cdu"//多章节 每个文件个数
        private const val CP_CWC = "cwc"//多章节 每个文件章节字数
        private const val CP_CSZ = "csz"//多章节 每个文件字节大小
        private const val CP_BS = "bs"
        private const val VERSION_P = "pvs"
        private const val VERSION = "vs"
        private const val CHAPTER_CONTENT_VERSION = "ccv"
    }

    /**
     * Holds chapters in document order. getChapList returns this very list, so changes a caller
     * makes to it also change what dump2File writes.
     */
    private val mParseChapList = ArrayList<ChapterItem>()
    /**
     * Holds the item being built between a cp start and its end, and is null otherwise. Chapter
     * fields found outside any cp are therefore dropped through the ?.apply calls below.
     */
    private var mParseCursor: SerialEpubChapterItem? = null
    /**
     * Holds the text of the element being read. It is cleared on every start tag, so when a leaf
     * element closes the buffer holds exactly that element's text.
     */
    private val mParseContent = StringBuilder()
    /**
     * This value and the counters below keep 0 or "" when the XML lacks the matching tag.
     */
    private var mParseCount: Int = 0
    private var mParseVersionP: Int = 0
    private var mParseVersion: Int = 0
    private var mContentVersion: Int = 0
    private var mBookStatus: String = ""
    val file: File
    val xmldata: String?

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    constructor(xml: String) : this(File(""), xml)

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    constructor(file: File, xmldata: String? = null) {
        this.file = file
        this.xmldata = xmldata
        val factory = SAXParserFactory.newInstance()
        // The handlers match on localName, which a parser fills in only with namespaces on.
        factory.isNamespaceAware = true
        val saxParser = factory.newSAXParser()
        val xmlReader = saxParser.xmlReader
        xmlReader.setContentHandler(this)
        if (xmldata != null) {
            // Kotlin's String.toByteArray() encodes the string as UTF-8 before the parser reads
            // the bytes.
            val inputstream = ByteArrayInputStream(xmldata.toByteArray())
            val source = InputSource(inputstream)
            xmlReader.parse(source)
        } else {
            val inputfile: FileInputStream? = FileInputStream(file)
            val source = InputSource(inputfile)
            xmlReader.parse(source)
        }
    }

    @Throws(SAXException::class)
    override fun characters(ch: CharArray?, start: Int, length: Int) {
        super.characters(ch, start, length)
        mParseContent.append(ch, start, length)
    }

    @Throws(IOException::class)
    fun dump2File(
        chapters: ArrayList<ChapterItem>?, cv: Int, pvs: Int, contentVersion: Int, status: String,
        outputFile: String
    ) {
        val tmpPath = "$outputFile.tmp"
        val mFile = File(tmpPath)
        mFile.createNewFile()
        val os = FileOutputStream(mFile, false)
        try {
        val start = System.currentTimeMillis()
        val serializer: XmlSerializer = Xml.newSerializer()
        serializer.setOutput(os, "UTF-8")
        // A null chapters list counts as zero new chapters, so only the parsed ones are written.
        val chaptersSize = chapters?.size ?: 0
        val localChapCount = getChapList().size
        serializer.startDocument("UTF-8", false)
        serializer.startTag(null, "cb")
        run {
            serializer.startTag(null, "vs")
            serializer.text("" + cv)
            serializer.endTag(null, "vs")
            serializer.startTag(null, "pvs")
            serializer.text("" + pvs)
            serializer.endTag(null, "pvs")
            serializer.startTag(null, "ccv")
            serializer.text("" + contentVersion)
            serializer.endTag(null, "ccv")
            serializer.startTag(null, "bs")
            serializer.text(status)
            serializer.endTag(null, "bs")
            serializer.startTag(null, "page")
            run {
                serializer.startTag(null, "totalRecord")
                serializer.text("${chaptersSize + localChapCount}")
                serializer.endTag(null, "totalRecord")
            }
            serializer.endTag(null, "page")
            serializer.startTag(null, "cls")
            run {
                //本地原来有的章节
                for (i in 0 until localChapCount) {
                    // startElement creates only SerialEpubChapterItem, so the cast holds for every
                    // item this parser added.
                    val item = getChapList()[i] as SerialEpubChapterItem
                    serializer.startTag(null, "cp")
                    run {
                        serializer.startTag(null, "id")
                        serializer.text("${i + 1}")
                        serializer.endTag(null, "id")
                        serializer.startTag(null, "cn")
                        serializer.text(item.mName)
                        serializer.endTag(null, "cn")
                        serializer.startTag(null, "cv")
                        // For chapters read by this class, editVersion is always 0 because
                        // endElement forces it. They are therefore written back with cv 0.
                        serializer.text("" + item.editVersion)
                        serializer.endTag(null, "cv")
                        //删除标记
                        serializer.startTag(null, "cs")
                        // Deletion is written as 1 or 0. On reading, an empty cs also counts as
                        // deleted.
                        serializer.text(if (item.isDeleted) "1" else "0")
                        serializer.endTag(null, "cs")
                        serializer.startTag(null, "wc")
                        serializer.text("" + item.mWordCount)
                        serializer.endTag(null, "wc")
                        serializer.startTag(null, "lev")
                        serializer.text("" + item.mLevel)
                        serializer.endTag(null, "lev")
                        serializer.startTag(null, "cdu")
                        serializer.text(item.mChapFiles)
                        serializer.endTag(null, "cdu")
                        serializer.startTag(null, "cwc")
                        // A null value becomes an empty element, not the text "null".
                        serializer.text("${item.mChapWords ?: ""}")
                        serializer.endTag(null, "cwc")
                        serializer.startTag(null, "csz")
                        serializer.text(item.mChapSizes ?: "")
                        serializer.endTag(null, "csz")
                    }
                    serializer.endTag(null, "cp")
                }
                //本次保存新增的章节
                for (i in 0 until chaptersSize) {
                    val item = chapters?.get(i) as SerialEpubChapterItem
                    serializer.startTag(null, "cp")
                    run {
                        serializer.startTag(null, "id")
                        // Numbering continues after the parsed chapters, keeping ids unique and
                        // 1-based across both loops.
                        serializer.text("${localChapCount + i + 1}")
                        serializer.endTag(null, "id")
                        serializer.startTag(null, "cn")
                        serializer.text(item.mName)
                        serializer.endTag(null, "cn")
                        serializer.startTag(null, "cv")
                        serializer.text("" + item.editVersion)
                        serializer.endTag(null, "cv")
                        //删除标记
                        serializer.startTag(null, "cs")
                        serializer.text(if (item.isDeleted) "1" else "0")
                        serializer.endTag(null, "cs")
                        serializer.startTag(null, "wc")
                        serializer.text("" + item.mWordCount)
                        serializer.endTag(null, "wc")
                        serializer.startTag(null, "lev")
                        serializer.text("" + item.mLevel)
                        serializer.endTag(null, "lev")
                        serializer.startTag(null, "cdu")
                        serializer.text(item.mChapFiles)
                        serializer.endTag(null, "cdu")
                        serializer.startTag(null, "cwc")
                        serializer.text("${item.mChapWords ?: ""}")
                        serializer.endTag(null, "cwc")
                        serializer.startTag(null, "csz")
                        serializer.text("${item.mChapSizes ?: ""}")
                        serializer.endTag(null, "csz")
                    }
                    serializer.endTag(null, "cp")
                }
            }
            serializer.endTag(null, "cls")
        }
        serializer.endTag(null, "cb")
        serializer.endDocument()
        val end = System.currentTimeMillis()
        LOG.I("LOG", "ZYEPUB Chap 2 XML parser Time :" + (end - start))
        os.flush()
        } catch (e: Throwable) {
            os.close()
            mFile.delete()
            throw e
        }
        os.close()
        // The stream is closed before the rename, so the renamed file holds all serialized bytes.
        FileUtils.rename(tmpPath, outputFile)
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String?, localName: String?, qName: String?) {
        super.endElement(uri, localName, qName)
        when (localName) {
            CP -> {
                // A chapter joins the list only when its cp closes. Child values set earlier live
                // only on the cursor until then.
                if (mParseCursor != null)
                    mParseChapList.add(mParseCursor!!)
                mParseCursor = null
            }
            RECORD -> {
                mParseCount = mParseContent.toString().toInt()
            }
            VERSION -> {
                mParseVersion = mParseContent.toString().toInt()
            }
            VERSION_P -> {
                mParseVersionP = mParseContent.toString().toInt()
            }

            CHAPTER_CONTENT_VERSION -> {
                mContentVersion = mParseContent.toString().toInt()
            }

            CP_CN -> {
                mParseCursor?.apply {
                    mName = mParseContent.toString()
                }
            }
            CP_ID -> {
                mParseCursor?.apply {
                    //记录中的序号从1开始，转为从0开始的索引
                    index = mParseContent.toString().toInt() - 1
                }
            }
            // The cv text in the source is never read.
            CP_CV -> {
                //不读取记录中的版本，固定为0
                mParseCursor?.apply {
                    editVersion = 0

                }
            }
            CP_CS -> {
                mParseCursor?.apply {
                    // An empty cs counts as deleted, and "1" counts as deleted. "0" or any other
                    // number counts as not deleted.
                    isDeleted = if (mParseContent.isEmpty()) {
                        true
                    } else {
                        mParseContent.toString().toInt() == 1
                    }
                }
            }
            CP_WC -> {
                mParseCursor?.apply {
                    mWordCount = mParseContent.toString().toInt()
                }
            }
            CP_LEV -> {
                mParseCursor?.apply {
                    mLevel = mParseContent.toString().toInt()
                }
            }
            CP_CDU -> {
                mParseCursor?.apply {
                    mChapFiles = mParseContent.toString()
                }
            }
            CP_CWC -> {
                mParseCursor?.apply {
                    mChapWords = mParseContent.toString()
                }
            }
            CP_CSZ -> {
                mParseCursor?.apply {
                    mChapSizes = mParseContent.toString()
                }
            }
            CP_BS -> {
                // isComplete and getBookStatus both read this value.
                mBookStatus = mParseContent.toString()

            }

        }
    }

    fun getChapList(): ArrayList<ChapterItem> = mParseChapList

    fun getVersionProgress(): Int = mParseVersionP

    fun getVersion(): Int = mParseVersion

    fun isComplete(): Boolean {
        // The comparison ignores case, so "Y" and "y" give true, while "N", "" or a missing bs
        // give false.
        return mBookStatus.equals("Y", true)
    }

    /**
     * Returns the totalRecord value as written in the XML. It is parsed separately from the cp
     * elements, so it can differ from getChapList().size.
     */
    fun getChapCount(): Int = mParseCount

    fun getContentVersion(): Int = mContentVersion

    fun getBookStatus(): String = mBookStatus

    @Throws(SAXException::class)
    override fun startElement(uri: String?, localName: String?, qName: String?, atts: Attributes?) {
        super.startElement(uri, localName, qName, atts)
        // Clearing here means an element's text never carries over text from a previous sibling.
        mParseContent.clear()
        when (localName) {
            CP -> {
                // A fresh item is created for each cp. Its fields are filled as its children
                // close.
                mParseCursor = SerialEpubChapterItem("", 0)
            }
        }
    }
}
