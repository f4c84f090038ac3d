/*
 * Stand-in for class ASTCallbacks of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core.ast;

public interface ASTCallbacks {
    void onResult(AST.ASTResult result, Object usrTag);

    void onError(AST.ASTError error, Object usrTag);
}
