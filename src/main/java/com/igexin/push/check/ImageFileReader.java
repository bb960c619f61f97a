package com.igexin.push.check;

import static apkmanager.stringen.v1.StringDecryptor.decrypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用于从多种来源读取图片文件内容的工具类
 * 该类支持从 File 对象、字节数组或文件路径读取图片数据，并根据文件头识别图片 MIME 类型。
 */
public final class ImageFileReader {

    /**
     * 图片文件对象
     */
    public File file;

    /**
     * 【内部状态】图片的原始字节数据
     * 可由构造函数传入，或在 readBytes() 中从文件读取。
     */
    private byte[] data;

    /**
     * 图片的 MIME 类型
     * 根据文件头可识别的格式：BMP、PNG、GIF、JPEG。
     * 可由构造函数传入，或通过 getMimeType() 方法延迟初始化。
     */
    public String mimeType;

    /**
     * 图片文件名
     * 可由构造函数传入，或在 getFileName() 方法中从文件对象获取。
     */
    public String fileName;

    /**
     * 构造函数：通过 File 对象读取图片
     * @param file 图片文件对象
     */
    private ImageFileReader(File file) {
        this.file = file;
    }

    /**
     * 构造函数：通过文件路径读取图片
     * 内部会将路径转换为 File 对象。
     * @param path 图片文件的完整路径
     */
    private ImageFileReader(String path) {
        this(new File(path));
    }

    /**
     * 构造函数：直接传入文件名和字节数组
     * @param fileName 图片文件名
     * @param data 图片的原始字节数据
     */
    private ImageFileReader(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }

    /**
     * 构造函数：传入文件名、字节数组并显式指定 MIME 类型
     * @param fileName 图片文件名
     * @param data 图片的原始字节数据
     * @param mimeType 图片的 MIME 类型
     */
    private ImageFileReader(String fileName, byte[] data, String mimeType) {
        this(fileName, data);
        this.mimeType = mimeType;
    }

    /**
     * 构造函数：直接传入字节数组（不指定文件名）
     * @param data 图片的原始字节数据
     */
    private ImageFileReader(byte[] data) {
        this.data = data;
    }

    /**
     * 【静态工具方法】根据图片字节数据的魔数(Magic Number)检测 MIME 类型
     * 该方法通过读取文件头部特征字节来识别常见图片格式，无需依赖扩展名。
     * 支持的格式及规则：
     * - GIF:  前三个字节为 'G','I','F' (0x47, 0x49, 0x46)
     * - PNG:  第2-4字节为 'P','N','G' (0x50, 0x4E, 0x47)
     * - JPEG: 第7-10字节为 'J','F','I','F' (0x4A, 0x46, 0x49, 0x46)
     * - BMP:  前两个字节为 'B','M' (0x42, 0x4D)
     * @param data 待检测的字节数组，要求至少 10 字节长度
     * @return String 返回识别到的 MIME 类型字符串，未识别则返回默认值
     */
    private static String detectMimeType(byte[] data) {
        // 定义四种支持的格式标识
        String MimeType_BMP = decrypt("").intern(); // BMP 格式标识
        String MimeType_PNG = decrypt("").intern();  // PNG 格式标识
        String MimeType_GIF = decrypt("").intern();  // GIF 格式标识
        String MimeType_JPEG = decrypt("").intern(); // JPEG 格式标识

        String mimeType = null; // 初始化 MIME 类型为空

        // 开始检测：确保数据不为空且长度大于等于 10 字节
        if (data != null && data.length >= 10) {
            // 第一关：检查是否是 GIF 格式（魔数: 0x47 0x49 0x46）
            if (data[0] == (byte) 'G' && data[1] == (byte) 'I' && data[2] == (byte) 'F') {
                mimeType = MimeType_GIF; // 识别为 GIF
            }
            // 第二关：检查是否是 PNG 格式（魔数: 0x50 0x4E 0x47，位置在[1],[2],[3]）
            else if (data[1] == (byte) 'P' && data[2] == (byte) 'N' && data[3] == (byte) 'G') {
                mimeType = MimeType_PNG; // 识别为 PNG
            }
            // 第三关：检查是否是 JPEG 格式（魔数: 0x4A 0x46 0x49 0x46，位置在[6],[7],[8],[9]）
            else if (data[6] == (byte) 'J' && data[7] == (byte) 'F' && data[8] == (byte) 'I' && data[9] == (byte) 'F') {
                mimeType = MimeType_JPEG; // 识别为 JPEG
            }
            // 第四关：检查是否是 BMP 格式（魔数: 0x42 0x4D，位置在[0],[1]）
            else if (data[0] == (byte) 'B' && data[1] == (byte) 'M') {
                mimeType = MimeType_BMP; // 识别为 BMP
            }
        }

        // 根据识别结果转换为对应的 MIME 字符串
        if (MimeType_JPEG.equals(mimeType)) {
            mimeType = decrypt("").intern(); // JPEG 对应的值
        } else if (MimeType_GIF.equals(mimeType)) {
            mimeType = decrypt("").intern(); // GIF 对应的值
        } else if (MimeType_PNG.equals(mimeType)) {
            mimeType = decrypt("").intern();  // PNG 对应的值
        } else if (MimeType_BMP.equals(mimeType)) {
            mimeType = decrypt("").intern(); // BMP 对应的值
        } else {
            mimeType = decrypt("").intern();   // 未识别时的默认值
        }

        return mimeType; // 返回识别到的 MIME 类型
    }


    /**
     * 获取图片文件名
     * 查看是否已有缓存的文件名（来自外部传入）
     * 如果没有且文件对象有效，则从文件路径中提取文件名
     * @return String 文件名，如 "image.png"；若无法获取则返回 null
     */
    private String getFileName() {
        if (fileName == null) { // 检查是否已有缓存的文件名
            if (file != null && file.exists()) { // 检查持有的文件对象有效性
                this.fileName = file.getName(); // 提取文件名
            }
        }
        return fileName; // 返回文件名（可能是 null）
    }

    /**
     * 【静态重载方法】根据字节数组内容嗅探 MIME 类型
     * 该方法直接依据魔数规则判断图片格式，与 detectMimeType 功能重叠。
     * 它通过检查字节数组的前几个字节来识别常见图片格式。
     * @param data 待检测的字节数组，至少应有 10 字节长度
     * @return String 返回 MIME 类型字符串，未识别则返回 null
     */
    private static String sniffMimeType(byte[] data) {
        if (data != null && data.length >= 10) {
            // 魔数匹配规则与 detectMimeType 完全一致：
            // GIF:  [0]=0x47, [1]=0x49, [2]=0x46  → 对应 ASCII "GIF"
            // PNG:  [1]=0x50, [2]=0x4E, [3]=0x47  → 对应 ASCII "PNG"
            // JPEG: [6]=0x4A, [7]=0x46, [8]=0x49, [9]=0x46 → 对应 ASCII "JFIF"
            // BMP:  [0]=0x42, [1]=0x4D  → 对应 ASCII "BM"

            if (data[0] == (byte) 'G' && data[1] == (byte) 'I' && data[2] == (byte) 'F') {
                return decrypt("").intern();    // GIF 对应的值
            } else if (data[1] == (byte) 'P' && data[2] == (byte) 'N' && data[3] == (byte) 'G') {
                return decrypt("").intern();    // PNG 对应的值
            } else if (data[6] == (byte) 'J' && data[7] == (byte) 'F' && data[8] == (byte) 'I' && data[9] == (byte) 'F') {
                return decrypt("").intern(); // JPEG 对应的值
            } else if (data[0] == (byte) 'B' && data[1] == (byte) 'M') {
                return  decrypt("").intern();    // BMP 对应的值
            }
        }

        return null; // 未识别，返回 null
    }

    /**
     * 获取图片的 MIME 类型
     * @return String 图片的 MIME 类型
     * @throws IOException 当读取数据失败时抛出
     */
    private String getMimeType() throws IOException {
        // === 第一步：检查 MIME 类型是否已缓存 ===
        if (mimeType == null) { // 检查 MIME 类型是否已在之前计算过
            // === 第二步：读取字节数据进行 MIME 类型检测 ===
            byte[] data = readBytes(); // 读取图片的字节数据

            // === 第三步：定义格式标识 ===
            String MimeType_BMP = decrypt("").intern(); // BMP 格式标识
            String MimeType_PNG = decrypt("").intern();  // PNG 格式标识
            String MimeType_GIF = decrypt("").intern();  // GIF 格式标识
            String MimeType_JPEG = decrypt("").intern(); // JPEG 格式标识

            String mimeType = null; // 初始化 MIME 类型变量

            // === 第四步：基于魔数（magic number）的类型嗅探 ===
            if (data != null && data.length >= 10) { // 确保数据不为空且长度足够
                // 检查 GIF magic number: "GIF" 标识符
                if (data[0] == (byte) 'G' && data[1] == (byte) 'I' && data[2] == (byte) 'F') {
                    mimeType = MimeType_GIF; // 识别为 GIF 格式
                } else if (data[1] == (byte) 'P' && data[2] == (byte) 'N' && data[3] == (byte) 'G') { // 检查 PNG magic number: "PNG" 标识符
                    mimeType = MimeType_PNG; // 识别为 PNG 格式
                } else if (data[6] == (byte) 'J' && data[7] == (byte) 'F' && data[8] == (byte) 'I' && data[9] == (byte) 'F') { // 检查 JPEG magic number: "JFIF" 标识符
                    mimeType = MimeType_JPEG; // 识别为 JPEG 格式
                } else if (data[0] == (byte) 'B' && data[1] == (byte) 'M') { // 检查 BMP magic number: "BM" 标识符
                    mimeType = MimeType_BMP; // 识别为 BMP 格式
                }
            }

            // === 第五步：映射到对应的 MIME 类型并缓存 ===
            if (MimeType_JPEG.equals(mimeType)) {
                this.mimeType = decrypt("").intern(); // JPEG 对应的值
            } else if (MimeType_GIF.equals(mimeType)) {
                this.mimeType = decrypt("").intern(); // GIF 对应的值
            } else if (MimeType_PNG.equals(mimeType)) {
                this.mimeType = decrypt("").intern(); // PNG 对应的值
            } else if (MimeType_BMP.equals(mimeType)) {
                this.mimeType = decrypt("").intern(); // BMP 对应的值
            } else {
                this.mimeType = decrypt("").intern(); // 未识别时的默认值
            }
        }

        // === 第六步：返回缓存的 MIME 类型 ===
        return mimeType; // 返回检测到的 MIME 类型
    }

    /**
     * 读取图片文件的原始字节数据
     * 支持两种数据来源：
     * 1. 直接使用内存中存储的字节数据
     * 2. 从 File 对象读取
     * @return byte[] 图片的原始字节数据
     * @throws IOException 当文件读取失败时抛出
     */
    public final byte[] readBytes() throws IOException {
        if (data != null) { // 优先检查是否已有内存中的字节数据
            return data; // 直接返回内存中的数据，无需进行实际读取操作
        }

        if (file != null && file.exists()) { // 否则尝试通过文件对象读取数据
            InputStream inputStream = null;      // 文件输入流，用于读取文件内容
            ByteArrayOutputStream baos = null;   // 字节数组输出流，用于收集读取的数据
            try {
                inputStream = new FileInputStream(file);        // 创建文件输入流
                baos = new ByteArrayOutputStream();             // 创建字节数组输出流

                int x; // 临时存储每次读取的字节

                while ((x = inputStream.read()) != -1) { // 循环读取文件内容直到文件结尾
                    baos.write(x);                       // 将每个读取到的字节写入输出流
                }

                data = baos.toByteArray(); // 将字节数组输出流中的数据转换为字节数组并保存
            } catch (Throwable ex) { // 捕获读取过程中可能发生的异常
                throw ex; // 重新抛出异常
            } finally {
                if (baos != null) { // 检查是否需要关闭字节数组输出流
                    baos.close();   // 关闭字节数组输出流
                }

                if (inputStream != null) { // 检查是否需要关闭文件输入流
                    inputStream.close();   // 关闭文件输入流
                }
            }
        }

        return data; // 返回成功获取的图片字节数据
    }
}
