// Stand-in for the camera view library's code types.
package codes

enum class CodeType {
    CODE_128,
    CODE_39,
    CODE_93,
    CODABAR,
    DATA_MATRIX,
    EAN_13,
    EAN_8,
    ITF,
    QR,
    UPC_A,
    UPC_E,
    PDF_417,
    AZTEC,
    UNKNOWN,
    ;

    /** The name in lower case with '-' for '_', such as "code-128". */
    val typeName: String = name.lowercase().replace('_', '-')
}
